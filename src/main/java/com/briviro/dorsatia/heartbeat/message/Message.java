package com.briviro.dorsatia.heartbeat.message;

import java.io.Serializable;

/**
 * 指令类 父接口
 */

public interface Message extends Serializable {
}
