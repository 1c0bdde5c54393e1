/*
 * Advertisement data with a display image URL, a redirect URL, an interval and a jump type,
 * inherited from BaseBean.
 */
package com.briviro.dorsatia.parent.models;

import com.briviro.dorsatia.base.template.BaseBean;

public class AdsBean extends BaseBean {

    private String showUrl;
    private String redirectUrl;
    private int interval;

    /**
     * jumpType has a getter but no setter in this class, so it keeps 0 unless it is filled some
     * other way.
     */
    private int jumpType;

    public String getShowUrl() {
        return showUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public int getInterval() {
        return interval;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getJumpType() {
        return jumpType;
    }

}
