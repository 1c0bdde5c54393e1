/*
 * Serializable holder for app update data, with constants naming the update modes. The description
 * and download URL are stored Base64-encoded and decoded only in their getters. If decoding fails,
 * the stored value is used as is. The description is also parsed as HTML into a Spanned for
 * display.
 */
package com.briviro.dorsatia.base.download;

import android.text.Html;
import android.text.Spanned;

import com.briviro.dorsatia.base.utils.local.Base64;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;

import java.io.IOException;
import java.io.Serializable;

/**
 * 版本更新信息
 */
public class VersionInfo implements Serializable {
    public static final int UPDATE_NON_UPDATAE = 0;     //不需要更新
    public static final int UPDATE_FORCE = 1;           //强制性升级
    public static final int UPDATE_NON_FORCE = 2;       //非强制性升级
    public static final int UPDATE_NEICE = 3;           //千呼万唤更新(共渡难关)
    public static final int UPDATE_SKIP_VERION = 4;     //可以跳过的版本


    private String version ;                            //版本号
    private String description;                         //版本说明
    private int versionType ;                           //版本更新方式
    private String downloadUrl;                         //下载地址
    private int appSize ;                               //应用大小
    private int forceUpdate ;                           //更新方式


    public int getAppSize() {
        return appSize;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionType() {
        return versionType;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public Spanned getDescription() {

        String des;
        try {

             // The decoded bytes become a String in the platform default charset. Any exception
             // here falls back to the raw stored text.
             des = new String(Base64.decode(description));
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.send(e);
            des = description;
        }
        return Html.fromHtml(des);
    }


    public String getDownloadUrl() {
        String url;
        try {

             // On IOException the stored value is returned undecoded.
             url = new String(Base64.decode(downloadUrl));

        } catch (IOException e) {
            e.printStackTrace();
            ExceptionUtil.send(e);
            url = downloadUrl;
        }
        return url;
    }

}
