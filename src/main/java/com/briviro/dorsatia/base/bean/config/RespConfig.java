package com.briviro.dorsatia.base.bean.config;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.ArrayList;

public class RespConfig extends BaseBean {
    private String parentDN;
    /**
     * 心跳间隔
     */
    private int heartbeatInterval;
    /**
     * 位置上报时间间隔
     */
    private int locationInterval;

    private ArrayList<String> needIconApps;

    private String username;

    private Upgrade upgrade;//升级信息

    public String getParentDN() {
        return parentDN;
    }

    public void setParentDN(String parentDN) {
        this.parentDN = parentDN;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(int heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

    public int getLocationInterval() {
        return locationInterval;
    }

    public void setLocationInterval(int locationInterval) {
        this.locationInterval = locationInterval;
    }

    public ArrayList<String> getNeedIconApps() {
        return needIconApps;
    }

    public void setNeedIconApps(ArrayList<String> needIconApps) {
        this.needIconApps = needIconApps;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Upgrade getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(Upgrade upgrade) {
        this.upgrade = upgrade;
    }

    public class Upgrade extends BaseBean {

        private String phoneNum;

        private int mark;

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public Upgrade() {
        }

        @Override
        public String toString() {
            return "Upgrade{" +
                    "phoneNum='" + phoneNum + '\'' +
                    ", mark=" + mark +
                    '}';
        }
    }
}
