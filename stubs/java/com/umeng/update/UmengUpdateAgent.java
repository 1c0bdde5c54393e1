// Stand-in for the Umeng update SDK (not served): checks nothing and records nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    public static void update(Context context) {
    }
}
