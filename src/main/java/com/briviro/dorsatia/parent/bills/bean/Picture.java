package com.briviro.dorsatia.parent.bills.bean;

import java.io.Serializable;

/**
 * 账单附带的一张图片
 */
public class Picture implements Serializable {
    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}
