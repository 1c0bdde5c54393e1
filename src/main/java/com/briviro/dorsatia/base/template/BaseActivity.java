package com.briviro.dorsatia.base.template;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Activity基类
 * 子类在 setContentView() 返回布局id，在 setupViews(Bundle) 中初始化界面。
 * 含有 @Subscribe 方法的子类会自动注册到 EventBus，销毁时注销。
 */
public abstract class BaseActivity extends Activity {

    protected Activity mContext;

    /**
     * 返回界面布局id
     */
    public abstract int setContentView();

    /**
     * 布局设置后初始化界面
     */
    public abstract void setupViews(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set first, since some subclasses already use it in setContentView().
        mContext = this;
        ActivityStackManager.addActivity(this);
        setContentView(setContentView());
        setupViews(savedInstanceState);
        // Registered after the views exist, because sticky events are delivered at once.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的界面不需要注册
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStackManager.removeActivity(this);
        super.onDestroy();
    }

    /**
     * findViewById，返回调用处需要的类型
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T v(int id) {
        return (T) findViewById(id);
    }

    /**
     * 关闭所有已打开的界面
     */
    public static void closeActivitys() {
        ActivityStackManager.finishAll();
    }
}
