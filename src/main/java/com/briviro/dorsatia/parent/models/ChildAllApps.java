/*
 * A child device's reported app list. User apps and system apps are held as separate AndroidApp
 * lists, with the report time and the command UUID the report answers.
 */
package com.briviro.dorsatia.parent.models;

import java.util.ArrayList;

public class ChildAllApps {
    /**
     * Either list stays null until it is set, so callers must allow for a null list as well as an
     * empty one.
     */
    private ArrayList<AndroidApp> apps;
    private long reportedTime;
    private String commandUuid;
    private ArrayList<AndroidApp> systemApps;

    public ArrayList<AndroidApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AndroidApp> apps) {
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

    public ArrayList<AndroidApp> getSystemApps() {
        return systemApps;
    }

    public void setSystemApps(ArrayList<AndroidApp> systemApps) {
        this.systemApps = systemApps;
    }
}
