/*
 * Shows a dialog by adding its inflated layout straight to the window manager as a full-screen
 * overlay instead of using a Dialog window. Builder-style setters fill in the title, message and
 * buttons and return the same instance for chaining. show adds the view. removePoppedViewAndClear
 * takes it away, notifies the dismiss listener and detaches the touch and key handlers. A button
 * click, a touch outside the dialog body or a released back key all end in that removal; the last
 * two act only while cancelable.
 */
package com.briviro.dorsatia.base.widge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;

/**
 * 全局可用的弹框
 */
public class AlertDialog implements View.OnTouchListener,
        ViewContainer.KeyEventHandler {


    private onDismissListener mOnDismissListener;
    private WindowManager mWindowManager;
    private LinearLayout ll_root;
    private View mRoot;
    /**
     * Set by show and cleared on removal; it stops show from adding the same view to the window
     * manager twice.
     */
    private boolean isShow;
    private Context mContext;
    private CharSequence mPositiveButtonText;
    private OnClickListener mPositiveButtonListener;
    private CharSequence mNegativeButton;
    private OnClickListener mNegativeButtonListener;
    /**
     * Governs only outside-touch and back-key dismissal; button clicks close the dialog whatever
     * this is set to.
     */
    private boolean mCancelable = true;
    private TextView tv_no;
    private TextView tv_title;
    private TextView tv_yes;
    private TextView tv_content;


    public interface onDismissListener {
        void onDismiss();
    }

    public interface OnClickListener {
        void onClick(View view);
    }


    public AlertDialog(Context context) {
        this.mContext = context;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The layout root is cast to ViewContainer here and again in show and removal, so it must
        // be one or a ClassCastException follows.
        mRoot = View.inflate(context, R.layout.dialog, null);
        ll_root = (LinearLayout) mRoot.findViewById(R.id.ll_root);
        tv_title = (TextView) mRoot.findViewById(R.id.tv_title);
        tv_content = (TextView) mRoot
                .findViewById(R.id.tv_content);
        tv_no = (TextView) mRoot.findViewById(R.id.tv_no);
        tv_yes = (TextView) mRoot.findViewById(R.id.tv_yes);
        mRoot.setOnTouchListener(this);
        ((ViewContainer) mRoot).setKeyEventHandler(this);
    }


    public AlertDialog setCancelable(boolean bool) {
        mCancelable = bool;
        return this;
    }

    public AlertDialog setPositiveButton(@StringRes int textId,
                                         OnClickListener listener) {
        CharSequence text = mContext.getResources().getString(
                textId);
        return setPositiveButton(text, listener);
    }

    public AlertDialog setPositiveButton(
            CharSequence text, OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonListener = listener;
        // The button stays hidden until a text is set, then becomes visible.
        tv_yes.setVisibility(View.VISIBLE);
        tv_yes.setText(mPositiveButtonText);
        tv_yes.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPositiveButtonListener != null) {
                    mPositiveButtonListener.onClick(v);
                }
                // The dialog closes after the listener runs, and also when no listener was given.
                removePoppedViewAndClear();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(@StringRes int textId,
                                         OnClickListener listener) {
        CharSequence text = mContext.getResources().getString(
                textId);
        return setNegativeButton(text, listener);
    }

    public AlertDialog setNegativeButton(CharSequence name,
                                         OnClickListener listener) {
        mNegativeButton = name;
        mNegativeButtonListener = listener;
        tv_no.setVisibility(View.VISIBLE);
        tv_no.setText(mNegativeButton);
        tv_no.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNegativeButtonListener != null) {
                    mNegativeButtonListener.onClick(v);
                }
                // Same order as the positive button: the listener runs first, then the dialog is
                // removed.
                removePoppedViewAndClear();
            }
        });
        return this;
    }

    public AlertDialog setMessage(CharSequence message) {
        tv_content.setText(message);
        tv_content.setVisibility(View.VISIBLE);
        return this;
    }


    public AlertDialog setTitle(CharSequence title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }


    public AlertDialog show() {
        if (isShow) {
            return this;
        }
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;
        // KitKat and later use a toast window type and older versions a phone window type; the
        // full-screen translucent params let the root receive touches anywhere on screen.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type, flags,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // The handlers are attached again here because removal clears them, so a second show after
        // a dismissal would otherwise get no touches or keys.
        mRoot.setOnTouchListener(this);
        ((ViewContainer) mRoot).setKeyEventHandler(this);
        mWindowManager.addView(mRoot, params);
        isShow = true;
        return this;
    }


    public void removePoppedViewAndClear() {
        if (mWindowManager != null && mRoot != null) {
            // The view is removed before the dismiss listener runs, so the listener sees the
            // dialog already gone.
            mWindowManager.removeView(mRoot);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        mRoot.setOnTouchListener(null);
        ((ViewContainer) mRoot).setKeyEventHandler(null);
        isShow = false;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The touch position reported to the root view is compared with the body's on-screen
        // rectangle.
        Rect rect = new Rect();
        ll_root.getGlobalVisibleRect(rect);
        // A touch outside the dialog body dismisses it when cancelable
        if (!rect.contains(x, y) && mCancelable) {
            removePoppedViewAndClear();
        }
        // Returning false leaves the event unconsumed, so child views such as the buttons still
        // receive it.
        return false;
    }


    @Override
    public void onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the key release acts, so one back press dismisses the dialog once and not on both
        // the down and the up event.
        if (mCancelable && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            removePoppedViewAndClear();
        }
    }

    public AlertDialog setOnDismissListener(onDismissListener l) {
        mOnDismissListener = l;
        return this;
    }
}
