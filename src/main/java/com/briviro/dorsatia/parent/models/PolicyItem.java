/*
 * Bean for one policy item: an item id, an icon url, an order value, an item type and the app
 * group it covers. resetTime walks that group's apps and zeroes both of each app's usage counters
 * for today.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.ArrayList;

public class PolicyItem extends BaseBean {

    /**
     * 分组id
     */
    private int itemId;

    /**
     * 应用图标地址
     */
    private String iconUrl;

    /**
     * 顺序
     */
    private int orderby;
    /**
     * 分类类型
     */
    private int itemType;
    /**
     * 应用组对象
     */
    private AppGroup appGroup;

    /**
     * @return the itemId
     */
    public int getItemId() {
        return itemId;
    }

    /**
     * @param itemId the itemId to set
     */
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

    public AppGroup getAppGroup() {
        return appGroup;
    }

    public void setAppGroup(AppGroup appGroup) {
        this.appGroup = appGroup;
    }

    /**
     * Needs a non-null appGroup and app list, since the loop dereferences both; each app gets
     * today's used interval and today's control-used interval set to 0, in list order.
     */
    public void resetTime() {
        ArrayList<AndroidApp> apps = appGroup.getApps();
        for (AndroidApp app : apps) {
            app.setTodayControlUsedInterval(0);
            app.setTodayUsedInterval(0);
        }
    }


}
