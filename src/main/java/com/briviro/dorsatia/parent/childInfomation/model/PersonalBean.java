package com.briviro.dorsatia.parent.childInfomation.model;

/**
 * 孩子个人资料。sex: 0 男, 1 女；birthday 为毫秒时间戳
 */
public class PersonalBean {
    private String childDeviceId;
    private String nickname;
    private long birthday;
    private int sex;
    private String iconUrl;

    public String getChildDeviceId() {
        return childDeviceId;
    }

    public void setChildDeviceId(String childDeviceId) {
        this.childDeviceId = childDeviceId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
