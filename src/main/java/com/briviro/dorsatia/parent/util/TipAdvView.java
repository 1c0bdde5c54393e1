/*
 * Wraps the inflated tip_view_adv layout in a LinearLayout so TipViewController can add it to the
 * window as one view.
 */
package com.briviro.dorsatia.parent.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.briviro.dorsatia.parent.R;

public class TipAdvView extends LinearLayout {
    // 浮窗的视图对象
    public TipAdvView(final Context context) {
        super(context);
        View myView = LayoutInflater.from(context).inflate(R.layout.tip_view_adv, null);
        addView(myView);
    }
}
