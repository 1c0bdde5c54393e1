/*
 * Keeps two copies of a whitelist selection: a working list (mAppList) that the UI edits freely,
 * and a committed list (mWhiteList) with a package-keyed map (whiteMap) of the same apps. add and
 * remove change only the working list. clickOk copies the working list into the committed list and
 * map. clickDiss rolls the working list back to the committed entries. addmWhiteList writes all
 * three structures at once, which seeds apps that start out whitelisted.
 */
package com.briviro.dorsatia.parent.guard;

import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.parent.models.request.OpenGuardRequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManager {
    public List<OpenGuardRequestBean.GuardWhiteApp> mWhiteList = new ArrayList<>();

    public List<OpenGuardRequestBean.GuardWhiteApp> getmWhiteList() {
        return mWhiteList;
    }

    /**
     * Writing the map as well as both lists means clickDiss can later find this app again by its
     * package.
     */
    public void addmWhiteList(AppInfo app) {
        this.mWhiteList.add(new OpenGuardRequestBean.GuardWhiteApp(app.getAppPackage()));
        whiteMap.put(app.getAppPackage(), app);
        mAppList.add(app);
    }

    /**
     * Clearing first drops any app that was removed from the working list since the last commit;
     * the rebuild keeps the working list's order.
     */
    public void clickOk() {
        mWhiteList.clear();
        whiteMap.clear();
        for (AppInfo app :
                mAppList) {
            mWhiteList.add(new OpenGuardRequestBean.GuardWhiteApp(app.getAppPackage()));
            whiteMap.put(app.getAppPackage(), app);
        }
        LogUtils.d(mWhiteList.toString());
    }

    //白名单回退，恢复checked以mWhiteList为准
    public void clickDiss() {
        // Unchecking every working app first means apps added since the last commit end up
        // unchecked once they leave the list.
        for (AppInfo info : mAppList)
            info.setChecked(Boolean.FALSE);
        mAppList.clear();
        for (OpenGuardRequestBean.GuardWhiteApp appWihte : mWhiteList) {
            // This lookup depends on whiteMap holding every package in mWhiteList, which holds
            // because addmWhiteList and clickOk always write both together.
            AppInfo appInfo = whiteMap.get(appWihte.getAppPackage());
            appInfo.setChecked(Boolean.TRUE);
            mAppList.add(appInfo);
        }

        LogUtils.d(mWhiteList.toString());
    }

    public boolean add(AppInfo mAppInfo) {
        return mAppList.add(mAppInfo);
    }

    public boolean remove(AppInfo mAppInfo) {
        return mAppList.remove(mAppInfo);
    }

    public List<AppInfo> getmAppList() {
        return mAppList;
    }

    // 白名单存储AppInfo，这里用来快速查询恢复
    private Map<String, AppInfo> whiteMap = new HashMap<>();

    public List<AppInfo> mAppList = new ArrayList<>();
}
