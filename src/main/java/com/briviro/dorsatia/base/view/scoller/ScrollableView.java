package com.briviro.dorsatia.base.view.scoller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 竖直滚动的等高行：手指拖动、快速滑动(fling)，松手后对齐到最近的一行，
 * 停下时回调 ScrollListener.onScrollEnd。子类给出行高和行数，并按 getScrollOffset() 绘制。
 */
public abstract class ScrollableView extends View {

    public interface ScrollListener {
        /**
         * 滚动停止并已对齐到某一行
         */
        void onScrollEnd(View v);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAG = 1;
    private static final int STATE_FLING = 2;
    private static final int STATE_SNAP = 3;

    private final Scroller mScroller;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private ScrollListener mScrollListener;
    private int mState = STATE_IDLE;
    // 第一行到当前位置滚过的像素
    private int mOffset;
    private float mLastY;

    public ScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 每行高度(像素)
     */
    protected abstract int getItemHeight();

    protected abstract int getItemCount();

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    protected int getScrollOffset() {
        return mOffset;
    }

    /**
     * 离当前位置最近的行
     */
    protected int getCurrentItem() {
        int h = getItemHeight();
        return h <= 0 ? 0 : (mOffset + h / 2) / h;
    }

    /**
     * 直接跳到某一行，不做动画，也不回调 onScrollEnd
     */
    protected void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mState = STATE_IDLE;
        mOffset = clamp(index * getItemHeight());
        onItemSettled(getCurrentItem());
        invalidate();
    }

    /**
     * 停在某一行时调用(跳转或滚动结束)，在 onScrollEnd 之前
     */
    protected void onItemSettled(int index) {
    }

    private int getMaxOffset() {
        return Math.max(0, (getItemCount() - 1) * getItemHeight());
    }

    private int clamp(int offset) {
        return Math.max(0, Math.min(offset, getMaxOffset()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mState = STATE_DRAG;
                mLastY = event.getY();
                // 在 ScrollView/ListView 里滚动时不让父控件抢走手势
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - event.getY());
                if (dy != 0) {
                    mOffset = clamp(mOffset + dy);
                    mLastY -= dy;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mState = STATE_FLING;
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, getMaxOffset());
                    invalidate();
                } else {
                    snap();
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = clamp(mScroller.getCurrY());
            invalidate();
        } else if (mState == STATE_FLING) {
            snap();
        } else if (mState == STATE_SNAP) {
            scrollEnd();
        }
    }

    /**
     * 滚到最近的一行，已经对齐时直接结束
     */
    private void snap() {
        int target = clamp(getCurrentItem() * getItemHeight());
        if (target == mOffset) {
            scrollEnd();
        } else {
            mState = STATE_SNAP;
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            invalidate();
        }
    }

    private void scrollEnd() {
        mState = STATE_IDLE;
        onItemSettled(getCurrentItem());
        if (mScrollListener != null) {
            mScrollListener.onScrollEnd(this);
        }
    }
}
