package com.briviro.dorsatia.parent.widge;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.briviro.dorsatia.base.widge.CustomSwipeToRefresh;

/**
 * 列表不是直接子 View 时，用 setViewGroup 指定判断能否上滚的列表
 */
public class CustomSwipeToRefresh2 extends CustomSwipeToRefresh {

    private ViewGroup mViewGroup;

    public CustomSwipeToRefresh2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mViewGroup != null) {
            return ViewCompat.canScrollVertically(mViewGroup, -1);
        }
        return super.canChildScrollUp();
    }
}
