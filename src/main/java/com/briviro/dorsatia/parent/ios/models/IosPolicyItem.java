/*
 * Describes one item of a policy by id, icon URL, sort order, type and an optional
 * ControlAppGroup. getPkgs reaches through the group for its package list. The class is
 * Serializable, so the group type must be serializable for the whole item to serialize.
 */
package com.briviro.dorsatia.parent.ios.models;

import java.io.Serializable;
import java.util.ArrayList;

public class IosPolicyItem implements Serializable {
    private int itemId;
    private String iconUrl;
    private int orderby;
    private int itemType;
    private ControlAppGroup appGroup;


    /**
     * Returns null when no app group is attached; otherwise it returns the group's own package
     * list as it stands.
     */
    public ArrayList<String> getPkgs() {
        return appGroup == null ? null : appGroup.getPackages();
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrderby() {
        return orderby;
    }

    public void setOrderby(int orderby) {
        this.orderby = orderby;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ControlAppGroup getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(ControlAppGroup appGroup) {
        this.appGroup = appGroup;
    }
}
