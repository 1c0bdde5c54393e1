/*
 * Carries a child device's client type, device name, model name and its game and social app
 * groups, on top of whatever BaseBean supplies. Each field has a plain getter and setter, and
 * toString prints only these five fields.
 */
package com.briviro.dorsatia.parent.detailbean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * ChildDetail
 * class describe: 被监控孩子详情
 */
public class ChildDetail extends BaseBean {

    /**
     * Kept as a raw int; no values are checked or mapped here.
     */
    private int clientType;
    private String deviceName;
    private String modelName;
    /**
     * May be null when unset; toString then prints the text "null" for it.
     */
    private GameApps gameApps;
    private SocialApps socialApps;

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }



    public SocialApps getSocialApps() {
        return socialApps;
    }

    public void setSocialApps(SocialApps socialApps) {
        this.socialApps = socialApps;
    }

    public GameApps getGameApps() {
        return gameApps;
    }

    public void setGameApps(GameApps gameApps) {
        this.gameApps = gameApps;
    }

    @Override
    public String toString() {
        // Nested gameApps and socialApps are printed through their own toString, and BaseBean's
        // fields are left out, so this text is not a complete dump of the object.
        return "childDetail{" +
                "clientType=" + clientType +
                ", deviceName='" + deviceName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", gameApps=" + gameApps +
                ", socialApps=" + socialApps +
                '}';
    }
}
