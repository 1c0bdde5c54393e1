package com.briviro.dorsatia.parent.detailbean;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.List;

/**
 * 孩子的社交应用和每天允许使用的时长（秒）
 */
public class SocialApps extends BaseBean {
    private int limitInterval;
    private List<Apps> apps;

    public int getLimitInterval() {
        return limitInterval;
    }

    public List<Apps> getApps() {
        return apps;
    }
}
