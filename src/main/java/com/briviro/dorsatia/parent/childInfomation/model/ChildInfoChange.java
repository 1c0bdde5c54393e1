package com.briviro.dorsatia.parent.childInfomation.model;

/**
 * 修改孩子资料后的返回：新头像地址
 */
public class ChildInfoChange {
    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}
