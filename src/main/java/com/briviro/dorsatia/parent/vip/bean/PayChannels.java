/*
 * Exposes the list of payment channels through a getter only. The field has no setter.
 */
package com.briviro.dorsatia.parent.vip.bean;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.ArrayList;

public class PayChannels extends BaseBean {

    /**
     * 支付渠道
     */
    private ArrayList<PayChannel> channels;

    public ArrayList<PayChannel> getChannels() {return  channels;}
}
