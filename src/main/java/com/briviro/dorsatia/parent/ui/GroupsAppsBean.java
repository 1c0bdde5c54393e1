/*
 * Holds a group name together with the list of apps in that group; setters replace the name or the
 * list, and getApps hands back the same list object the bean holds, not a copy.
 */
package com.briviro.dorsatia.parent.ui;

import com.briviro.dorsatia.parent.models.AndroidApp;

import java.util.ArrayList;

public class GroupsAppsBean {
    private String groupName;
    private ArrayList<AndroidApp> apps;

    public GroupsAppsBean(String groupName, ArrayList<AndroidApp> apps) {
        this.groupName = groupName;
        this.apps = apps;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<AndroidApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<AndroidApp> apps) {
        this.apps = apps;
    }
}
