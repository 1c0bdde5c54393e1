package com.briviro.dorsatia.timemanage.ui.adapters;

import android.view.View;

import com.briviro.dorsatia.parent.ui.adapters.ViewPagerAdapter;

import java.util.List;

/**
 * 周一到周日每天一页，页面由调用方先建好
 */
public class TimeEventViewPagerAdapter extends ViewPagerAdapter {

    public TimeEventViewPagerAdapter(List<View> pagers) {
        super(pagers);
    }
}
