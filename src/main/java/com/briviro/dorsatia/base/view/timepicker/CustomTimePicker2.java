/*
 * Same picker as CustomTimePicker, differing only in the layout it inflates; onInit still looks up
 * both wheel ids, so that layout must contain them.
 */
package com.briviro.dorsatia.base.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;

import com.briviro.dorsatia.base.R;

public class CustomTimePicker2 extends CustomTimePicker {

    public CustomTimePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.time_picker_layout2;
    }
}
