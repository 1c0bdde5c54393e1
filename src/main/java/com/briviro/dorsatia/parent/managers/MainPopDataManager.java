package com.briviro.dorsatia.parent.managers;

import android.content.Context;
import android.content.Intent;

import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.sleepmode.ui.SleepModeActivity;
import com.briviro.dorsatia.parent.taskcenter.ui.TaskListActivity;
import com.briviro.dorsatia.parent.ui.activitys.ControlModelChangeActivity;
import com.briviro.dorsatia.parent.ui.activitys.GeoMapLocationActivity;
import com.briviro.dorsatia.parent.ui.activitys.SetTotalTimeActivity;
import com.briviro.dorsatia.shout.ui.activitys.ShoutActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页"+"弹窗的条目。
 * type: 1 防打扰模式, 2 找孩子, 3 喊孩子, 4 任务中心, 5 切换管控模式, 6 总开关设置
 */
public class MainPopDataManager {

    /**
     * 最后一次 getData 生成的条目，getApp 在其中查找
     */
    private static List<App> apps = new ArrayList<>();

    /**
     * 按孩子设备平台生成条目：管控模式、防打扰、总开关只对安卓(2)孩子；
     * 青春版没有定位功能。
     */
    public static List<App> getData(int childPlatForm) {
        List<App> data = new ArrayList<>();
        data.add(new App(3, "喊孩子", R.drawable.zy_pop_hanhua, ShoutActivity.class));
        if (!ParentUserManager.getInstance().isYouthModel()) {
            data.add(new App(2, "找孩子", R.drawable.zy_pop_dingwei, GeoMapLocationActivity.class));
        }
        if (childPlatForm == 2) {
            data.add(new App(5, "切换管控模式", R.drawable.zy_pop_moshi, ControlModelChangeActivity.class));
            data.add(new App(1, "防打扰模式", R.drawable.zy_pop_fangdarao, SleepModeActivity.class));
            data.add(new App(6, "总开关设置", R.drawable.zy_pop_zongkaiguan, SetTotalTimeActivity.class));
        }
        data.add(new App(4, "任务中心", R.drawable.zy_pop_renwu, TaskListActivity.class));
        apps = data;
        return data;
    }

    /**
     * 当前条目中该类型的一项，没有时为null
     */
    public static App getApp(int type) {
        for (App app : apps) {
            if (app.getType() == type) {
                return app;
            }
        }
        return null;
    }

    public static class App {
        private int type;
        private String title;
        private int drawableID;
        private boolean alert;
        private Class<?> cls;

        public App(int type, String title, int drawableID, Class<?> cls) {
            this.type = type;
            this.title = title;
            this.drawableID = drawableID;
            this.cls = cls;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getDrawableID() {
            return drawableID;
        }

        public boolean isAlert() {
            return alert;
        }

        public void setAlert(boolean alert) {
            this.alert = alert;
        }

        /**
         * 打开该条目的界面
         */
        public void click(Context context) {
            context.startActivity(new Intent(context, cls));
        }
    }
}
