package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 支付渠道。channelId 10 为充值卡
 */
public class PayChannel extends BaseBean {

    private int channelId;
    private String channelName;
    private String iconUrl;

    /**
     * 列表中是否选中，只在本地使用
     */
    private boolean selected;

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
