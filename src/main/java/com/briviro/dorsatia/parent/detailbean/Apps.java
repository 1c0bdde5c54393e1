package com.briviro.dorsatia.parent.detailbean;

import com.briviro.dorsatia.base.template.BaseBean;

/**
 * 孩子详情里的一个应用：名称和图标
 */
public class Apps extends BaseBean {
    private String appName;
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
