/*
 * Carries a time-control status and a total duration; ParentApi returns it from getTotalTime and
 * takes it as the setTotalTime body, with both Integer fields null until set.
 */
package com.briviro.dorsatia.parent.models.request;

public class TotalTimeRequestBean {

    //上网时间类型
    private Integer timeControlStatus;

    //设置时长
    private Integer totalTime;

    public Integer getTimeControlStatus() {
        return timeControlStatus;
    }

    public void setTimeControlStatus(Integer timeControlStatus) {
        this.timeControlStatus = timeControlStatus;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }
}
