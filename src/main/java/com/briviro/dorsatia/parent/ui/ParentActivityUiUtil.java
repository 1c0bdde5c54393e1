/*
 * Static view helpers: palyAnima starts a 10-second spin on a view, stopAnima clears whatever
 * animation runs on the given views, and showStoredDialog turns a JSON notice saved in
 * SharedPreferences into a dialog screen, consuming it once.
 */
package com.briviro.dorsatia.parent.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.view.DialogActivity;

public class ParentActivityUiUtil {
    /**
     * 启动动画
     */
    public static void palyAnima(View animationView, boolean isSet,
                                 float fromAlpha, float toAlpha, float toDegrees) {
        // Combined branch: the rotation ends at 3600 * toDegrees degrees around the view centre,
        // so toDegrees = 1 gives ten full turns over the 10000 ms set duration, while alpha moves
        // from fromAlpha to toAlpha in the same time.
        if (isSet) {// 开启一个透明度动画和旋转动画的组合
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha,
                    toAlpha);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 3600
                    * toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(rotateAnimation);
            animationSet.setDuration(10000);
            animationView.startAnimation(animationSet);
        } else {
            // 创建一个旋转动画
            RotateAnimation animation = new RotateAnimation(0, 3600,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // The plain branch ignores the alpha and degree arguments: 3600 degrees in 10000 ms
            // with a linear interpolator is one turn per second at constant speed.
            animation.setDuration(10000);
            // 设置差值器,效果为匀速
            animation.setInterpolator(new LinearInterpolator());
            // 播放动画
            animationView.startAnimation(animation);
        }

    }

    /**
     * 停止动画
     */
    public static void stopAnima(View... views) {

        // Null entries are skipped, and an empty call does nothing.
        for (View v : views) {
            if (v != null) {
                v.clearAnimation();
            }
        }

    }

    public static void showStoredDialog(Activity activity, String msgKey) {
        // With the empty default, a missing key counts as no message; the key is blanked before
        // parsing, so each stored notice leads to at most one dialog.
        String msg = SharedPreferencesUtils.getValue(msgKey, "", String.class);
        if (!TextUtils.isEmpty(msg)) {
            SharedPreferencesUtils.putValue(msgKey, "");
            NotiMessage notiMessage = GsonUtils.fromJson(msg, NotiMessage.class);
            Intent dialogIntent = new Intent(activity, DialogActivity.class);
            dialogIntent.putExtra("Alart", notiMessage.getTitle());
            dialogIntent.putExtra("Content", notiMessage.getContent());
            activity.startActivity(dialogIntent);
        }
    }


}
