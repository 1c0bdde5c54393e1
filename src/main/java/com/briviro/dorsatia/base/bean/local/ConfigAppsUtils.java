/*
 * Builds the startup request: a device id, a channel name and, on the child side, a snapshot of
 * installed launchable apps. getReqConfig picks the role from GlobalVar.clientType and, for the
 * child role, calls getConfigApps. That method walks the label-sorted launcher activities from
 * getHomeApps and keeps one entry per package. Each entry gets its version, a Base64-encoded label
 * and version, and a desktop mark when its package matches getDefaultHome. If the default home
 * never appeared among the launcher activities, it is appended at the end.
 */
package com.briviro.dorsatia.base.bean.local;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.briviro.dorsatia.base.bean.config.ReqConfig;
import com.briviro.dorsatia.base.bean.control.ConfigApp;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.Base64;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.DeviceUtils;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 初始化请求 request
 */

public class ConfigAppsUtils {

    public static ReqConfig getReqConfig() {
        ReqConfig reqConfig = new ReqConfig();
        reqConfig.deviceId = DeviceUtils.getDeviceId();
        reqConfig.umengChannel = AppUtil.getChannelName();

        // Integer.parseInt throws if clientType is not numeric. Role codes are swapped on the way
        // out: local 1 (child) is sent as 2 and local 2 (parent) as 1. Any other value leaves apps
        // and clientType unset.
        switch (Integer.parseInt(GlobalVar.clientType)) {
            case 1: { //child
                // apps may be null when no launcher activity is found or when the scan stops on an
                // empty name or version.
                reqConfig.apps = getConfigApps();
                reqConfig.clientType = 2;
                break;
            }
            case 2: { //parent
                reqConfig.clientType = 1;
                break;
            }
        }

        return reqConfig;
    }

    public static List<ConfigApp> getConfigApps() {
        String defaultHome = getDefaultHome();

        List<ConfigApp> list = new ArrayList();
        List<String> pkgNames = new ArrayList();

        List<ResolveInfo> apps = getHomeApps();

        // No launcher activities gives null rather than an empty list.
        if (CollectionUtils.isEmpty(apps)) {
            return null;
        }

        PackageManager pm = MainApplication.getContext().getPackageManager();

        for (ResolveInfo info : apps) {
            try {
                String appName = (String) info.loadLabel(pm);
                if (TextUtils.isEmpty(appName)) {
                    appName = info.activityInfo.name;
                }

                String packageName = info.activityInfo.applicationInfo.packageName;

                // An app with several launcher activities appears several times; only its first
                // one in label order is kept.
                if (CollectionUtils.isNotEmpty(pkgNames)
                        && pkgNames.contains(packageName)) {
                    continue;
                }

                // The package is recorded before the version lookup, so a package whose lookup
                // fails is still not visited again.
                pkgNames.add(packageName);
                // These fallbacks survive when getPackageInfo throws, so the entry is still added
                // with v1.0 and code 1.
                String versionName = "v1.0";
                int versionCode = 1;
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                    // Any empty package, version or label ends the whole scan: the method returns
                    // null and drops the entries already collected.
                    if (TextUtils.isEmpty(packageName)
                            || TextUtils.isEmpty(versionName)
                            || TextUtils.isEmpty(appName)) {
                        return null;
                    }
                } catch (Exception e) {
                    ExceptionUtil.send(e);
                    e.printStackTrace();
                }
                ConfigApp configApp = new ConfigApp();
                configApp.setAppName(Base64.encodeBytes(appName.toString().getBytes()));
                configApp.setAppPackage(packageName);
                configApp.setVersion(Base64.encodeBytes(versionName.getBytes()));
                configApp.setVersionCode(versionCode);
                // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system apps; they get
                // 1 and all others get 2.
                configApp.setIsSystem(((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) ? 1 : 2);
                // defaultHome may be null or empty, which matches no package, so no entry gets the
                // desktop mark.
                if (packageName.equals(defaultHome)) {
                    configApp.setMark("desktop");
                }
                list.add(configApp);
            } catch (Exception e) {
                // A failure on one app skips only that app; the loop goes on with the next.
                e.printStackTrace();
                ExceptionUtil.send(e);
            }
        }

        try {
            // Runs only when at least one package was seen, and adds the default home only if it
            // was not among the launcher activities. Example: launchers A, B and home H not in the
            // list gives [A, B, H(desktop)].
            if (CollectionUtils.isNotEmpty(pkgNames) && !pkgNames.contains(defaultHome)) {
                PackageInfo packageInfo = pm.getPackageInfo(defaultHome, PackageManager.GET_ACTIVITIES | PackageManager.GET_PERMISSIONS);

                String versionName = packageInfo.versionName;
                String appName = pm.getApplicationLabel(pm.getApplicationInfo(defaultHome, PackageManager.GET_META_DATA)).toString();
                // An empty label falls back to applicationInfo.name, as the loop falls back to the
                // activity's class name.
                if (TextUtils.isEmpty(appName)) {
                    appName = packageInfo.applicationInfo.name;
                }

                ConfigApp configApp = new ConfigApp();
                configApp.setAppName(Base64.encodeBytes(appName.toString().getBytes()));
                configApp.setAppPackage(defaultHome);
                configApp.setVersion(Base64.encodeBytes(versionName.getBytes()));
                configApp.setVersionCode(packageInfo.versionCode);
                configApp.setIsSystem(((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) ? 1 : 2);
                configApp.setMark("desktop");
                list.add(configApp);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the default home package cannot be found, the list is returned without it.
            e.printStackTrace();
            ExceptionUtil.send(e);
        }
        return list;
    }

    public static List<ResolveInfo> getHomeApps() {
        PackageManager pm = MainApplication.getContext().getPackageManager();
        List<ResolveInfo> apps = null;
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Activities answering ACTION_MAIN with CATEGORY_LAUNCHER are the ones an app drawer
        // lists; the result is sorted in place by display label.
        apps = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));

        return apps;
    }

    /**
     * Returns the package of the activity that resolves the home intent. It returns an empty
     * string when the result has no activity, and null when the result belongs to the platform's
     * own "android" package rather than to a launcher.
     */
    public static String getDefaultHome() {
        String packageName = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);


        ResolveInfo res = MainApplication.getContext().getPackageManager().resolveActivity(intent, 0);
        if (res.activityInfo == null) {
            packageName = "";
        } else if ("android".equals(res.activityInfo.packageName)) {
            packageName = null;
        } else {
            packageName = res.activityInfo.packageName;
        }

        return packageName;
    }
}
