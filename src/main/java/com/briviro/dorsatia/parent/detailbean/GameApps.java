package com.briviro.dorsatia.parent.detailbean;

import com.briviro.dorsatia.base.template.BaseBean;

import java.util.List;

/**
 * 孩子的游戏应用和它们每天共享的时长（秒）
 */
public class GameApps extends BaseBean {
    private int limitInterval;
    private List<Apps> apps;

    public int getLimitInterval() {
        return limitInterval;
    }

    public List<Apps> getApps() {
        return apps;
    }
}
