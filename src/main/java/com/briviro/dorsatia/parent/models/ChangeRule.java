package com.briviro.dorsatia.parent.models;

import java.io.Serializable;

/**
 * Serializable rule change with a maximum app-use interval and a parities string. The boxed
 * Integer lets null mean the maximum was not given, which is distinct from 0.
 */
public class ChangeRule implements Serializable {
    private Integer appUseIntervalMax;
    private String parities;

    public Integer getAppUseIntervalMax() {
        return appUseIntervalMax;
    }

    public void setAppUseIntervalMax(Integer appUseIntervalMax) {
        this.appUseIntervalMax = appUseIntervalMax;
    }

    public String getParities() {
        return parities;
    }

    public void setParities(String parities) {
        this.parities = parities;
    }
}
