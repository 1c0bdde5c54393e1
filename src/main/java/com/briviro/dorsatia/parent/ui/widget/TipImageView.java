/*
 * Holds a hidden ad banner: it inflates an image plus a close control, requests one ad while it is
 * being built, and stays GONE until a response arrives with a non-empty image URL. Only then does
 * it become visible and load the picture. The ad is kept in cacheAds, which the click handler
 * reads. Tapping the image opens the ad target according to its jump type and then tells an
 * optional listener. Tapping close only hides the view.
 */
package com.briviro.dorsatia.parent.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class TipImageView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives both image loading and taps. It is only shown after a usable ad is cached.
     */
    private ImageView viewContent;
    private OnClickContent OnClickContent;
    /**
     * Kept so the network callback and click handler can start activities after initView.
     */
    Context mContext;
    /**
     * Non-null only after a response with a non-empty show URL. Otherwise it is cleared so nothing
     * clickable is shown.
     */
    AdsBean cacheAds;

    public TipImageView(Context context) {
        super(context);
        initView(context);
    }

    public TipImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TipImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout's root params are not applied. The view is then
        // attached with addView.
        View myView = LayoutInflater.from(context).inflate(R.layout.tip_view_adv, null);
        viewContent = (ImageView) myView.findViewById(R.id.img_content);
        viewContent.setOnClickListener(this);
        myView.findViewById(R.id.tv_close).setOnClickListener(this);
        addView(myView);
        requset();
        // Hidden by default. Only a successful ad response makes it visible.
        setVisibility(GONE);
    }

    private void requset() {
        BaseModel<AdsBean> model = new BaseModel<AdsBean>(mContext) {
            @Override
            protected Call<AdsBean> setParem() {
                return ParentNetUtil.getApi().getAds(1, 1);
            }

            @Override
            public void onSucceed(Response<AdsBean> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);

                cacheAds = response.body();
                // A null body or an empty show URL counts as no ad. The cache is cleared and the
                // view stays hidden.
                if (cacheAds == null || TextUtils.isEmpty(cacheAds.getShowUrl())) {
                    cacheAds = null;
                } else {
                    setVisibility(VISIBLE);
                    PicassoUtils.setImage(viewContent, cacheAds == null ? null : cacheAds.getShowUrl(), R.color.translucent);
                }
            }

            @Override
            public void onFailed(RetrofitThrowable t) {
                super.onFailed(t);
            }
        };
        // Runs quietly, with no progress dialog, since the banner is optional.
        model.setShowDialog(false);
        model.call();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_content:

                int jumpType = cacheAds.getJumpType();
                String redirectUrl = cacheAds.getRedirectUrl();
                // Type 1 treats redirectUrl as an activity class name in this app, type 2 opens it
                // in the in-app web page, and type 3 hands it to any app that handles a VIEW
                // intent. Any other type starts nothing but still notifies the listener.
                switch (jumpType) {
                    case 1:
                        Intent intent = new Intent();
                        intent.setClassName(mContext, redirectUrl);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        H5MsgActivity.launch(mContext, redirectUrl, null, 0, 1);
                        break;
                    case 3:
                        intent = new Intent(
                                "android.intent.action.VIEW");
                        Uri content_url = Uri.parse(redirectUrl);
                        intent.setData(content_url);
                        mContext.startActivity(intent);

                        break;
                }
                if (OnClickContent != null)
                    OnClickContent.onClickContent();
                break;
            case R.id.tv_close:
                setVisibility(GONE);
                break;
        }

    }

    /**
     * Callback fired after a tap on the ad image has been handled, whatever the jump type.
     */
    public interface OnClickContent {
        void onClickContent();
    }
}
