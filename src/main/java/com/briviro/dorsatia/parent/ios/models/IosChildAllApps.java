/*
 * Holds one app-list report: the BaseApp entries, the time the report was made and the command
 * UUID it answers. Plain getters and setters store whatever they are given, with no checks or
 * defaults.
 */
package com.briviro.dorsatia.parent.ios.models;

import java.util.ArrayList;

/**
 * applist返回message
 */

public class IosChildAllApps {
    private ArrayList<BaseApp> apps;

    private long reportedTime;


    private String commandUuid;

    public ArrayList<BaseApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<BaseApp> apps) {
        this.apps = apps;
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
