package com.briviro.dorsatia.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 自定义组合控件的基类：构造时填充 onInitLayoutResId() 给出的布局，然后调用 onInit。
 * onInit 在子类构造函数体之前运行，所以子类字段不要写初始值。
 */
public abstract class BaseLayout extends FrameLayout {

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(onInitLayoutResId(), this, true);
        onInit(attrs);
    }

    /**
     * 控件内容的布局id
     */
    protected abstract int onInitLayoutResId();

    /**
     * 布局填充完成后调用，attrs 为控件在 xml 中的属性
     */
    protected abstract void onInit(AttributeSet attrs);
}
