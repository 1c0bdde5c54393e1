package com.briviro.dorsatia.base.utils.local;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

    private static Toast singleToast;

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * msg为空时显示defaultMsg
     */
    public static void show(Context context, String msg, String defaultMsg) {
        show(context, TextUtils.isEmpty(msg) ? defaultMsg : msg);
    }

    /**
     * @param isLong  是否长时间显示
     * @param gravity 显示位置
     */
    public static void show(Context context, String msg, boolean isLong, int gravity) {
        Toast toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 只保留一个Toast，新的内容替换正在显示的
     */
    public static void showSingleToast(Context context, String msg) {
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        singleToast.show();
    }
}
