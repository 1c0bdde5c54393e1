/*
 * One usage statistics entry: a statistic date, a used interval in seconds, and the list of App
 * entries it covers.
 */
package com.briviro.dorsatia.parent.models;

import java.util.List;

public class UsedApps {

    /**
     * 统计时间
     */
    private long statisticDate;

    /**
     * 使用时长（秒）
     */
    private long usedInterval;

    /**
     * app信息集合
     */
    private List<App> apps;

    public long getStatisticDate() {
        return statisticDate;
    }

    public void setStatisticDate(long statisticDate) {
        this.statisticDate = statisticDate;
    }

    public long getUsedInterval() {
        return usedInterval;
    }

    public void setUsedInterval(long usedInterval) {
        this.usedInterval = usedInterval;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }
}
