package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.parent.models.AdsBean;

/**
 * 开屏广告缓存。广告以json保存在 "AdsManager" 文件的 "data" 下，
 * 其 showUrl 是 MainActivity 下载到本地的图片路径。
 */
public class AdsManager {
    private static AdsManager mInstance = null;
    private SharedPreferences sharedPreferences;
    private AdsBean adsBean;

    private AdsManager() {
        sharedPreferences = MainApplication.getContext().getSharedPreferences("AdsManager", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("data", "");
        if (json.length() > 0) {
            adsBean = GsonUtils.fromJson(json, AdsBean.class);
        }
    }

    public static AdsManager getInstance() {
        if (mInstance == null) {
            synchronized (AdsManager.class) {
                if (mInstance == null) {
                    mInstance = new AdsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 缓存的广告，没有时为null
     */
    public AdsBean getCacheAds() {
        return adsBean;
    }

    public void saveAds(AdsBean ads) {
        adsBean = ads;
        sharedPreferences.edit().putString("data", GsonUtils.toJson(ads)).commit();
    }

    /**
     * 清除缓存的广告（已下载的图片文件保留）
     */
    public void reset() {
        adsBean = null;
        sharedPreferences.edit().clear().commit();
    }
}
