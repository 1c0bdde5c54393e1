package com.briviro.dorsatia.parent.models;

/**
 * 离线排查的一个步骤页面
 */
public class Checkitem {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
