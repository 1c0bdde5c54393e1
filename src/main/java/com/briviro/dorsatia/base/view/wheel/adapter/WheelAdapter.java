package com.briviro.dorsatia.base.view.wheel.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * 滚轮的数据：index 从0开始，每项有显示文字和对应的数值
 */
public abstract class WheelAdapter {

    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    /**
     * 第 index 项显示的文字
     */
    public abstract String getItem(int index);

    /**
     * 第 index 项的数值
     */
    public abstract int getValue(int index);

    /**
     * 数值所在的 index，是 getValue 的反运算
     */
    public abstract int getValueIndex(int value);

    public abstract int getStartValue();

    public abstract int getEndValue();

    public abstract int getInterval();

    public abstract void setStartValue(int startValue);

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /**
     * 数据变化后通知滚轮重绘
     */
    public void notifyChanged() {
        mObservable.notifyChanged();
    }
}
