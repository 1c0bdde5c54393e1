package com.briviro.dorsatia.base.bean.ChildDetail;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 查询子设备详情信息
 */
public class ChildDetail extends BaseBean {
    private int clientType;

    private String deviceName;

    private String modelName;

    private GameApps gameApps;

    private SocialApps socialApps;

    public ChildDetail() {
    }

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
        return "childDetail{" +
                "clientType=" + clientType +
                ", deviceName='" + deviceName + '\'' +
                ", modelName='" + modelName + '\'' +
                ", gameApps=" + gameApps +
                ", socialApps=" + socialApps +
                '}';
    }
}
