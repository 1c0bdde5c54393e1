/*
 * Single-wheel number picker for either an hour or a minute, configured from the timepicker XML
 * attributes. In onInit, isHour decides which wheel is shown and given a NumberWheelAdapter built
 * from the start, end and interval values; the other wheel is hidden. When scrolling ends a
 * message goes to a Handler, which passes the selected value as a zero-padded string to the
 * registered TimePickerListener. The public setters change that wheel's adapter after setup.
 */
package com.briviro.dorsatia.base.view.timepicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.view.BaseLayout;
import com.briviro.dorsatia.base.view.scoller.ScrollableView;
import com.briviro.dorsatia.base.view.timepicker.listener.TimePickerListener;
import com.briviro.dorsatia.base.view.wheel.WheelView;
import com.briviro.dorsatia.base.view.wheel.adapter.NumberWheelAdapter;

public class CustomTimePicker extends BaseLayout {

    private static final int MSG_TIME_PICKED = 0;

    // Set from XML attributes in onInit; no initializers so the values survive the super constructor
    private int startNumber;
    private int endNumber;
    private int interval;
    private boolean isHour;

    public WheelView mWheelHour, mWheelMinute;

    private NumberWheelAdapter mAdapterHour, mAdapterMinute;
    private TimePickerListener mTimePickerListener;

    /**
     * A Handler built without a Looper is bound to the thread constructing the view, so onPick
     * runs there after the current scroll callback has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_PICKED:
                    if (mTimePickerListener != null) {
                        // The value reported comes from the one wheel that onInit made visible.
                        mTimePickerListener.onPick(isHour ? getHour() : getMinute());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.timepicker);
        // Missing attributes default to -1 (and isHour to false), and these values are passed as
        // they are to the adapter.
        startNumber = typedArray.getInt(R.styleable.timepicker_startNumber, -1);
        endNumber = typedArray.getInt(R.styleable.timepicker_endNumber, -1);
        interval = typedArray.getInt(R.styleable.timepicker_interval, -1);
        isHour = typedArray.getBoolean(R.styleable.timepicker_isHour, false);
        typedArray.recycle();
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.time_picker_layout;
    }

    @Override
    protected void onInit(AttributeSet attrs) {
        // Attributes must be read first, since isHour chooses which wheel and adapter are built.
        initAttrs(attrs);
        // The listener reads mHandler only when a scroll ends, not when it is created here.
        final ScrollableView.ScrollListener listener = createScrollListener();
        mWheelHour = (WheelView) findViewById(R.id.wheel_view_hour);
        mWheelMinute = (WheelView) findViewById(R.id.wheel_view_minute);
        if (isHour) {
            // INVISIBLE rather than GONE keeps the hidden wheel's space in the layout.
            mWheelMinute.setVisibility(View.INVISIBLE);
            mAdapterHour = new NumberWheelAdapter(startNumber, endNumber, interval, "");
            mWheelHour.setAdapter(mAdapterHour);
            mWheelHour.setScrollListener(listener);
            mWheelHour.setVisibility(View.VISIBLE);
        } else {
            mWheelHour.setVisibility(View.INVISIBLE);
            mAdapterMinute = new NumberWheelAdapter(startNumber, endNumber, interval, "");
            mWheelMinute.setAdapter(mAdapterMinute);
            mWheelMinute.setScrollListener(listener);
            mWheelMinute.setVisibility(View.VISIBLE);
        }
    }

    private ScrollableView.ScrollListener createScrollListener() {
        return new ScrollableView.ScrollListener() {
            @Override
            public void onScrollEnd(View v) {
                // Removing any pending message first means several scroll ends before the handler
                // runs produce a single onPick call.
                mHandler.removeMessages(MSG_TIME_PICKED);
                mHandler.sendEmptyMessage(MSG_TIME_PICKED);
            }
        };
    }

    /**
     * Values below 10 get a leading zero, so 5 gives "05" and 30 gives "30"; with no wheel the
     * result is "0".
     */
    public String getMinute() {
        return mWheelMinute == null ? "0" : mWheelMinute.getCurrentValue() < 10 ? "0"
                + mWheelMinute.getCurrentValue() : "" + mWheelMinute.getCurrentValue();
    }

    /**
     * Uses the same padding as getMinute, so hour 9 gives "09".
     */
    public String getHour() {
        return mWheelHour == null ? "0" : mWheelHour.getCurrentValue() < 10 ? "0"
                + mWheelHour.getCurrentValue() : "" + mWheelHour.getCurrentValue();
    }

    public void setTimePickerListener(TimePickerListener l) {
    	mTimePickerListener=l;
    }

    /**
     * The hour setters act on mAdapterHour, which onInit creates only when isHour is true; the
     * minute setters likewise need isHour false.
     */
    public void setEndNumber(int endNumber) {
        mAdapterHour.setEndNumber(endNumber);
    }

    public void setSpecialEnd(String txt) {
    	mAdapterHour.setSpecialEnd(txt);
    }

    public void setEndMinute(int endNumber) {
        mAdapterMinute.setEndNumber(endNumber);
    }

    /**
     * Changes the start item of the minute adapter, not the hour one.
     */
    public void setStartNumber(int startNumber) {
        mAdapterMinute.setStartItem(startNumber);
    }

    public void setIntervalMinute(int interval) {
        mAdapterMinute.setInterval(interval);
    }
}
