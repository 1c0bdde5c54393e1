package com.briviro.dorsatia.base.bean.event;

import com.briviro.dorsatia.base.bean.heartbeat.BeatHeart;

public class EventStartHeartBean {
    public BeatHeart beatHeart;

    public EventStartHeartBean(BeatHeart beatHeart) {
        this.beatHeart = beatHeart;
    }
}
