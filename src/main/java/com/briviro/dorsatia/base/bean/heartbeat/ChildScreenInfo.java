package com.briviro.dorsatia.base.bean.heartbeat;

import com.briviro.dorsatia.base.template.BaseBean;

public class ChildScreenInfo extends BaseBean{
    private Double battery;

    public Double getBattery() {
        return battery;
    }

    public void setBattery(Double battery) {
        this.battery = battery;
    }

}
