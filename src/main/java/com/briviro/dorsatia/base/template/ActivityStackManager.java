package com.briviro.dorsatia.base.template;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的BaseActivity，按打开顺序保存
 */
public class ActivityStackManager {

    private static final List<BaseActivity> activitys = new ArrayList<>();

    public static synchronized void addActivity(BaseActivity activity) {
        activitys.add(activity);
    }

    public static synchronized void removeActivity(BaseActivity activity) {
        activitys.remove(activity);
    }

    /**
     * The most recently opened activity that is still alive, or null when none is open.
     */
    public static synchronized BaseActivity getLastBaseActvity() {
        return activitys.isEmpty() ? null : activitys.get(activitys.size() - 1);
    }

    /**
     * Finishes every open activity. They leave the list in their own onDestroy.
     */
    public static synchronized void finishAll() {
        for (BaseActivity activity : new ArrayList<>(activitys)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
