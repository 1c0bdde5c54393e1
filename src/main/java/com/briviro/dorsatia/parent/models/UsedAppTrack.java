/*
 * Bundles a list of UsedApps statistics with a description, a command uuid, a member status and a
 * reported time, all through plain getters and setters with no checks.
 */
package com.briviro.dorsatia.parent.models;

import java.util.List;

public class UsedAppTrack {
    private List<UsedApps> statistics;
    private String description;
    private String commandUuid;
    /**
     * Kept as a raw int, so -1 and 0 stay distinct here, while HistoryDataManager.getMemberStatus
     * returns a boolean that is true only for 1.
     */
    private int memberStatus;//0为试用会员，1为付费会员，-1为未加入
    private long reportedTime;

    public List<UsedApps> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<UsedApps> statistics) {
        this.statistics = statistics;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public long getReportedTime() {
        return reportedTime;
    }

    public void setReportedTime(long reportedTime) {
        this.reportedTime = reportedTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCommandUuid() {
        return commandUuid;
    }

    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }
}
