/*
 * A list footer that shows a loading, end-of-list or failure indicator and can be collapsed or
 * given a bottom margin. initView inflates the layout once and keeps references to the content,
 * progress bar, hint text and end view. The state, margin and show/hide methods then adjust those
 * views.
 */
package com.briviro.dorsatia.base.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;

/**
 * 将footer抽象成一个单独的view，暴露一些外部接口，方便以后再重构，修改
 * 
 */
public class XListViewFooter extends FrameLayout {

	public final static int STATE_LOADING = 2;
    public final static int STATE_END= 3 ;
	public final static int STATE_FAILE = 4;

	private Context mContext;
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
    private View loadEndView;
	/**
	 * Remembered content height that show restores; it stays WRAP_CONTENT until hide records a
	 * non-zero height.
	 */
	private int mContentHeight = FrameLayout.LayoutParams.WRAP_CONTENT;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	/**
	 * 设置当前状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// Every indicator is hidden first, so only the views for the new state end up visible; an
		// unrecognised state leaves all of them hidden.
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
        loadEndView.setVisibility(INVISIBLE);
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_loging);
		}else if(state == STATE_END){
            loadEndView.setVisibility(VISIBLE);
        }else if (state == STATE_FAILE){
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_fail);
		}
		invalidate();
	}

	public void setBottomMargin(int height) {
		// Negative margins are ignored and the current margin stays in place.
		if (height < 0)
			return;
		// The content view's layout params are cast to FrameLayout.LayoutParams, so its parent in
		// the layout must give it that type.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * loading status
	 */
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * hide footer when disable pull load more
	 */
	public void hide() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
		// Only a non-zero height is saved, so calling hide twice keeps the real height instead of
		// overwriting it with zero.
		if (lp.height != 0)
			mContentHeight = lp.height;
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
		// The height is restored only while collapsed, so calling show on a visible footer changes
		// nothing.
		if (lp.height == 0)
			lp.height = mContentHeight;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		mContext = context;

		FrameLayout moreView = (FrameLayout) LayoutInflater.from(mContext).inflate(
				R.layout.xlistview_footer, null);
		addView(moreView);

		// setState and the margin methods use these four references without null checks, so the
		// footer layout must contain all of these ids.
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		loadEndView = moreView.findViewById(R.id.load_end_view);
	}
}
