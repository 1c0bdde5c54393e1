/*
 * Keeps small app-wide flags in shared preferences: a first-open marker in its own private
 * "openConfig" file, plus the youth, guard and xueba mode flags, a pending splash message and the
 * dot flag through SharedPreferencesUtils. The three mode flags are independent booleans, so
 * saveMode only ever turns one on. Callers that switch modes need clearModel first; otherwise
 * saveMode(1) followed by saveMode(2) leaves both isYouthModel and isGuardModel true.
 */
package com.briviro.dorsatia.base.utils.local;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.view.DialogActivity;

public class SplashUtil {

    /**
     * check if the app has been open.
     */
    public static boolean haveShowSpalsh() {
        SharedPreferences preferences = MainApplication.getContext().getSharedPreferences("openConfig", Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reports not yet opened until commit() has run.
        return preferences.getBoolean("haveOpen", false);
    }

    /**
     * mark open the app
     */
    public static void commit() {
        SharedPreferences preferences = MainApplication.getContext().getSharedPreferences("openConfig",
                Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is stored before this method returns.
        preferences.edit().putBoolean("haveOpen", true).commit();
    }

    /**
     * to youth mode。
     */
    public static void changeYouthModel() {
        SharedPreferencesUtils.putValue("isYouth", true);
    }

    /**
     * to xueba mode
     */
    public static void changeXuebaModel() {
        SharedPreferencesUtils.putValue("isXueba", true);
    }

    /**
     * check if the app ni youth mode。
     */
    public static boolean isYouthModel() {
        return SharedPreferencesUtils.getValue("isYouth", false, Boolean.class);
    }

    /**
     * to Guard mode。
     */
    public static void changeGuardModel() {
        SharedPreferencesUtils.putValue("isGuard", true);
    }

    /**
     * check if the app in Guard mode。
     */
    public static boolean isGuardModel() {
        return SharedPreferencesUtils.getValue("isGuard", false, Boolean.class);
    }

    /**
     * the model = 1为青年模式，2为监护模式,3为学霸模式
     */
    public static void saveMode(int model){
        // Values other than 1, 2 or 3 change nothing.
        if(model == 1){
            changeYouthModel();
        }else if(model == 2){
            changeGuardModel();
        }else if(model == 3){
            changeXuebaModel();
        }
    }

    public static void clearModel(){
        SharedPreferencesUtils.putValue("isGuard", false);
        SharedPreferencesUtils.putValue("isXueba", false);
        SharedPreferencesUtils.putValue("isYouth", false);
    }

    /**
     * check if the app in Xueba mode。
     */
    public static boolean isXuebaModel() {
        return SharedPreferencesUtils.getValue("isXueba", false, Boolean.class);
    }


    /**
     * @param context 判断用户是否有msg需要提示。
     */
    public static void showAppMsgDialog(Context context) {

        String msg = SharedPreferencesUtils.getValue("SPLASH_MSG", "", String.class);
        // The dialog gets the text under the "Alart" extra; an empty or absent message starts
        // nothing.
        if (!TextUtils.isEmpty(msg)) {
            Intent dialogActivity = new Intent(context, DialogActivity.class);
            dialogActivity.putExtra("Alart", msg);
            context.startActivity(dialogActivity);
        }
        // Cleared whether or not a dialog was shown, so each stored message is shown at most once.
        SharedPreferencesUtils.putValue("SPLASH_MSG", "");
    }

    /**
     * @return 获取是否要展示小灯泡。
     */
    public static boolean isShowDot() {
        // Defaults to false when never set.
        return SharedPreferencesUtils.getValue("show_dot", false, Boolean.class);
    }

    /**
     * @return 存储是否要展示小灯泡。
     */
    public static boolean setDot(boolean show) {
        return SharedPreferencesUtils.putValue("show_dot", show);
    }
}
