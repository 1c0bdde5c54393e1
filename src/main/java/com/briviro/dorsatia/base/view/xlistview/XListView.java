package com.briviro.dorsatia.base.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部自动加载更多的 ListView。
 * 在顶部向下拉超过一定距离松手时回调 onRefresh；停在最后一行时回调 onLoadMore，底部 footer 显示加载状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // 下拉超过这个距离(dp)松手才刷新
    private static final int PULL_REFRESH_DISTANCE = 60;

    private IXListViewListener mListViewListener;
    private XListViewFooter mFooterView;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mLoadEnd;
    private String mRefreshTime;
    private final int mRefreshDistance;
    private float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PULL_REFRESH_DISTANCE, getResources().getDisplayMetrics());
        mFooterView = new XListViewFooter(context);
        mFooterView.setState(0);
        // 加载失败后点 footer 重新加载
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * 记录最近一次刷新时间
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(mLoadEnd ? XListViewFooter.STATE_END : 0);
        }
    }

    /**
     * true：没有更多数据，footer 显示到底了，不再加载
     */
    public void setPullLoadEnd(boolean end) {
        mLoadEnd = end;
        mPullLoading = false;
        mFooterView.setState(end ? XListViewFooter.STATE_END : 0);
    }

    public void setLoadFail() {
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_FAILE);
    }

    private void startLoadMore() {
        if (mPullLoading || mLoadEnd) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? ev.getRawY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // 从中间滑回顶部时从这里开始算下拉距离
                if (mDownY < 0 && isAtTop()) {
                    mDownY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && isAtTop() && ev.getRawY() - mDownY > mRefreshDistance
                        && !mPullRefreshing) {
                    mPullRefreshing = true;
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停下时最后一行(footer)可见且列表有数据就加载下一页
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
