package com.briviro.dorsatia.base.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.briviro.dorsatia.base.view.scoller.ScrollableView;
import com.briviro.dorsatia.base.view.wheel.adapter.WheelAdapter;

/**
 * 数字滚轮：中间一行为选中项，上下各露出两行
 */
public class WheelView extends ScrollableView {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private final int mItemHeight;
    private final Paint mTextPaint;
    private final Paint mSelectedPaint;
    private final Paint mLinePaint;
    // 最近一次停下时的数值，数据变化后滚轮仍停在这个数值上
    private int mLastValue;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(mAdapter.getValueIndex(mLastValue));
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mTextPaint = createPaint(16, Color.parseColor("#999999"));
        mSelectedPaint = createPaint(20, Color.parseColor("#333333"));
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    private Paint createPaint(int sp, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        return paint;
    }

    public void setAdapter(WheelAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setCurrentItem(0);
    }

    /**
     * 选中行的数值，没有 adapter 时为0
     */
    public int getCurrentValue() {
        return mAdapter == null ? 0 : mAdapter.getValue(getCurrentItem());
    }

    /**
     * 滚到数值 value 所在的行(超出范围时停在两端)
     */
    public void setCurrentValue(int value) {
        if (mAdapter != null) {
            setCurrentItem(mAdapter.getValueIndex(value));
        }
    }

    /**
     * 滚到第 index 行
     */
    public void select(int index) {
        setCurrentItem(index);
    }

    @Override
    protected void onItemSettled(int index) {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mLastValue = mAdapter.getValue(index);
        }
    }

    @Override
    protected int getItemHeight() {
        return mItemHeight;
    }

    @Override
    protected int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) mSelectedPaint.measureText("00000") + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        int offset = getScrollOffset();
        int current = getCurrentItem();
        // 选中行上下的分隔线
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        int first = Math.max(0, (offset - centerY) / mItemHeight - 1);
        int last = Math.min(count - 1, (offset + centerY) / mItemHeight + 1);
        for (int i = first; i <= last; i++) {
            Paint paint = i == current ? mSelectedPaint : mTextPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float itemCenter = centerY + i * mItemHeight - offset;
            canvas.drawText(mAdapter.getItem(i), centerX, itemCenter - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
