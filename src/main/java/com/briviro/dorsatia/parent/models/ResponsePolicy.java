/*
 * Carries one policy response: a policy id, a mode, a status, the list of policy items, a reported
 * time and a command uuid. Its items use the same ArrayList<PolicyItem> type that
 * ParentAppData.setPolicyItem(list) accepts.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.ArrayList;

public class ResponsePolicy extends BaseBean {
    private int policyId;

    private int mode;

    /**
     *  策略返回状态
     */
    private int status;

    /**
     * 策略项集合
     */
    private ArrayList<PolicyItem> items;


    private long reportedTime;
    private String commandUuid;

    public int getPolicyId() {
        return policyId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored reference as is, so it is null until setItems is called and edits to it
     * change this object.
     */
    public ArrayList<PolicyItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<PolicyItem> items) {
        this.items = items;
    }

    public long getReportedTime() {
        return reportedTime;
    }

    public void setReportedTime(long reportedTime) {
        this.reportedTime = reportedTime;
    }

    public String getCommandUuid() {
        return commandUuid;
    }

    public void setCommandUuid(String commandUuid) {
        this.commandUuid = commandUuid;
    }
}
