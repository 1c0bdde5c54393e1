/*
 * Fetches one ad when constructed and, if the ad has a non-empty show URL, displays it as a
 * floating window through WindowManager. The constructor starts the request, and the success
 * callback stores the ad in cacheAds and calls show(). show() builds the TipAdvView once and adds
 * it to the window. Tapping the image opens the ad target according to its jump type, while
 * tapping close removes the window and blocks later show() calls on that instance. The static
 * isShowing flag is shared across instances, so a second controller will not add its window while
 * another one's is up.
 */
package com.briviro.dorsatia.parent.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.AdsBean;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public final class TipViewController implements View.OnClickListener {
    /**
     * Set only by the close button; once true, show() never adds the window again for this
     * instance.
     */
    private boolean clickClose = false;
    /**
     * Checked only in show(); setting it false does not remove a window that is already displayed.
     */
    private boolean isShow = true;
    // 建立浮动窗口
    private WindowManager mWindowManager;
    // 浮动窗口显示的视图对象
    private TipAdvView mWholeView;
    private Context mContext;
    ImageView viewContent;
    /**
     * Stays null until the request succeeds with a non-empty show URL; show() does nothing while
     * it is null.
     */
    AdsBean cacheAds;
    // 窗口属性
    WindowManager.LayoutParams wmParams;

    /**
     * Called from removePoppedViewAndClear only when a view was actually removed.
     */
    private ViewDismissHandler mViewDismissHandler;

    public void setViewDismissHandler(ViewDismissHandler viewDismissHandler) {
        mViewDismissHandler = viewDismissHandler;
    }

    /**
     * Invoked after any tap on the ad image, including jump types that open nothing.
     */
    private OnClickContent OnClickContent;

    public void setOnClickContent(TipViewController.OnClickContent onClickContent) {
        OnClickContent = onClickContent;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public TipViewController(Context context) {
        this.mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // Because the request starts here, a show() call made before it succeeds returns early
        // with cacheAds still null.
        requset();
    }

    /**
     * Static, so it tracks the floating window across all controller instances, not just this one.
     */
    private static boolean isShowing = false;

    public void show() {
        if (isShowing) {
            return;
        }

        if (cacheAds == null) {
            return;
        }
        if(clickClose){
        	return;
        }
        if(!isShow){
        	return;
        }
        
        // The view and its layout params are built on the first show() only; later calls re-add
        // the same view.
        if (mWholeView == null) {
            mWholeView = new TipAdvView(mContext);
            viewContent = (ImageView) mWholeView.findViewById(R.id.img_content);
            PicassoUtils.setImage(viewContent, cacheAds == null ? null : cacheAds.getShowUrl(), R.color.translucent);
            viewContent.setOnClickListener(this);
            mWholeView.findViewById(R.id.tv_close).setOnClickListener(this);

            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    // FLAG_NOT_FOCUSABLE  不可聚焦
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            // API 19 and above use TYPE_TOAST; older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= 19) {
                wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // 设置图片格式
            wmParams.format = PixelFormat.RGBA_8888;
            DisplayMetrics outMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
            // For a 1080x1920 display, the position works out to x = 1080 / 2 = 540 and y = 1920 /
            // 3 + 20 = 660.
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            // 设置悬浮窗口位置
            wmParams.x = width / 2;
            wmParams.y = height / 3 + 20;
        }
        // isShowing is set after addView, so an exception from addView leaves the flag false.
        mWindowManager.addView(mWholeView, wmParams);
        isShowing = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_content:
                // Jump type 1 treats redirectUrl as a class name in this app's package, type 2
                // opens it in H5MsgActivity, and type 3 opens it with ACTION_VIEW. Any other type
                // opens nothing and leaves the window up.
                int jumpType = cacheAds.getJumpType();
                String redirectUrl = cacheAds.getRedirectUrl();
                switch (jumpType) {
                    case 1:
                        //include package name. then intent to content.
                        Intent intent = new Intent();
                        intent.setClassName(mContext, redirectUrl);
                        mContext.startActivity(intent);
                        removePoppedViewAndClear();
                        break;
                    case 2:
                        H5MsgActivity.launch(mContext, redirectUrl, null, 0, 1);
                        removePoppedViewAndClear();
                        break;
                    case 3:
                        Intent intent1 = new Intent("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(redirectUrl);
                        intent1.setData(content_url);
                        mContext.startActivity(intent1);
                        removePoppedViewAndClear();
                        break;
                }
                if (OnClickContent != null) OnClickContent.onClickContent();
                break;
            case R.id.tv_close:
                // Set before removal so that any later show() on this instance returns early.
                clickClose = true;
                removePoppedViewAndClear();
                break;
            default:
                break;
        }
    }

    /**
     * 移除显示的浮窗视图，并通知关闭回调
     */
    public void removePoppedViewAndClear() {
        // Removes only when the shared flag is set and this view is attached. A repeated call is a
        // no-op, so the dismiss handler fires once per removal.
        if (isShowing && mWholeView != null && mWholeView.getParent() != null) {
            isShowing = false;
            if (mWindowManager != null && mWholeView != null) {
                mWindowManager.removeView(mWholeView);
            }
            if (mViewDismissHandler != null) {
                mViewDismissHandler.onViewDismiss();
            }
        }
    }

    private void requset() {
        // setParem supplies the getAds(1, 1) call that BaseModel runs; the overrides below decide
        // whether the ad is kept.
        BaseModel<AdsBean> getAds = new BaseModel<AdsBean>(mContext) {
            @Override
            protected Call<AdsBean> setParem() {
                return ParentNetUtil.getApi().getAds(1, 1);
            }

            @Override
            public void onSucceed(Response<AdsBean> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                cacheAds = response.body();
                // An ad with an empty show URL is discarded by resetting cacheAds to null, so no
                // window appears for it.
                if (TipViewController.this.cacheAds != null && !TextUtils.isEmpty(cacheAds.getShowUrl())) {
                    show();
                } else {
                    cacheAds = null;
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                // On failure cacheAds stays null and no window is shown.
                super.onFailed(t);

            }

        };
        getAds.setShowDialog(false);
        getAds.call();
    }

    public interface OnClickContent {
        void onClickContent();
    }

    public interface ViewDismissHandler {
        void onViewDismiss();
    }

}
