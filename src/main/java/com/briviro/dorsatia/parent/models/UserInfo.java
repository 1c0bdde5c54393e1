package com.briviro.dorsatia.parent.models;

import java.io.Serializable;

/**
 * 孩子的昵称和头像
 */
public class UserInfo implements Serializable {
    private String nickname;
    private String iconUrl;

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
