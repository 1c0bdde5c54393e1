package com.briviro.dorsatia.parent.splash;

import android.content.Context;
import android.view.View;

import com.briviro.dorsatia.parent.ui.adapters.ViewPagerAdapter;

import java.util.List;

/**
 * 欢迎页适配器：每页是一个已经填充好的View
 */
public class WelcomPagerAdapter extends ViewPagerAdapter {

    public WelcomPagerAdapter(Context context, List<View> views) {
        super(views);
    }
}
