package com.briviro.dorsatia.base.bean.control;

import java.io.Serializable;

/**
 * 心跳里上报的应用变化事件。家长端不产生，只随 BeatHeart 一起序列化。
 */
public class AppEvent implements Serializable {
}
