/*
 * Holds one policy response: policy id, status, report time, the command UUID it answers and its
 * IosPolicyItem list. Each field is stored and returned as is. Serializable, so the item list can
 * travel inside an Intent or Bundle.
 */
package com.briviro.dorsatia.parent.ios.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "responsePolicy" : {}
 *
 */

public class IosResopnsePolicy implements Serializable {
    private int policyId;
    private int status;

    private long reportedTime;

    private String commandUuid;
    /**
     * Items are stored in the order the setter receives them; nothing here sorts them by their
     * orderby value.
     */
    private ArrayList<IosPolicyItem> items;

    public int getPolicyId() {
        return policyId;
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

    public ArrayList<IosPolicyItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<IosPolicyItem> items) {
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
