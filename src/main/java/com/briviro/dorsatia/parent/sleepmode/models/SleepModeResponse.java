package com.briviro.dorsatia.parent.sleepmode.models;

import java.util.List;

/**
 * 睡眠模式配置：第一个时间段为工作日，第二个为休息日
 */
public class SleepModeResponse {
    private List<Times> times;

    public List<Times> getTimes() {
        return times;
    }
}
