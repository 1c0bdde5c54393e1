package com.briviro.dorsatia.base.template;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类，保存全局上下文
 */
public class MainApplication extends Application {

    private static MainApplication mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    /**
     * The running application itself, so callers may cast it to the concrete application class.
     */
    public static Context getContext() {
        return mContext;
    }
}
