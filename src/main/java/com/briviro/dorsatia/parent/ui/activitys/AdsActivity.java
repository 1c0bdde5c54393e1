/*
 * Shows a cached advertisement with a countdown before moving on to the app's next screen.
 * initData reads the cached ad and shows its image. It then refreshes the cache from the "ads"
 * extra for a later launch and posts EventCloseMain; if nothing is cached it goes to the next
 * screen at once. The Handler drives the countdown by reposting message 0 each time it runs. The
 * countdown starts in onResume and is stopped in onPause, on an image tap or on skip. intoMain
 * picks the next screen from login and splash state and finishes this activity.
 */
package com.briviro.dorsatia.parent.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.briviro.dorsatia.base.activity.H5MsgActivity;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.AdsManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AdsBean;
import com.briviro.dorsatia.parent.models.EventCloseMain;
import com.briviro.dorsatia.parent.splash.SplashActivity;
import com.briviro.dorsatia.parent.splash.SplashUtil;

import de.greenrobot.event.EventBus;

public class AdsActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_ads;
    private Button skip;
    /**
     * 跳转时间间隔:秒
     */
    private int interval;
    /**
     * 开始展示时间
     */
    private long lastTime;

    /**
     * Every message handled runs getTime, which posts the next message, so the countdown keeps
     * updating until time runs out or the messages are removed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            getTime();
        }
    };
    /**
     * 跳转地址
     */
    private String redirectUrl;
    /**
     * 展示地址
     */
    private String imgUrl;
    /**
     * 跳转类型
     * 1为应用内页面跳转，
     * 2为应用内网页打开，
     * 3为应用外打开链接
     */
    private int jumpType;

    @Override
    public int setContentView() {
        return R.layout.activity_ads;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Taken once when the views are set up, so time spent paused or away still counts toward
        // the interval.
        lastTime = System.currentTimeMillis();
        iv_ads = (ImageView) v(R.id.iv_ads);
        skip = (Button) v(R.id.bt_ads_skip);
        iv_ads.setOnClickListener(this);
        skip.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        AdsBean adsBean = AdsManager.getInstance().getCacheAds();
        if(adsBean == null) {
            intoMain();
        } else {
            interval = adsBean.getInterval();
            redirectUrl = adsBean.getRedirectUrl();
            imgUrl = adsBean.getShowUrl();
            jumpType = adsBean.getJumpType();
            PicassoUtils.setImage(iv_ads, imgUrl, R.color.translucent);
            AdsBean ads = (AdsBean) getIntent().getSerializableExtra("ads");
            // The cache is only rewritten when result is 1, which is also the default when the
            // extra is missing; a null ad then clears the cache.
            int result = getIntent().getIntExtra("result", 1);
            if (result == 1) {
                if(ads==null){
                    AdsManager.getInstance().reset();
                }else{
                    AdsManager.getInstance().saveAds(ads);
                }
            }
            EventBus.getDefault().post(new EventCloseMain());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 刷新倒计时，到时进入主页
     */
    private void getTime() {
        // Remaining milliseconds are rounded up for display: with interval 3 and 1200 ms elapsed,
        // time is 1800 and the button reads "2 跳过". Once time is 1 or less the next screen opens.
        long time = (interval * 1000 - (System.currentTimeMillis() - lastTime));
        if(time>1) {
            skip.setText( ((time / 1000) + 1) + " 跳过" );
            mHandler.sendEmptyMessage(0);
        } else {
            intoMain();
        }
    }

    private void intoMain() {
        Intent intent = new Intent();
        // A logged-in parent goes to ParentActivity. Otherwise the user goes to the choice screen,
        // or to the splash first if it has not yet been shown, with ParentWarnActivity named as
        // the screen to follow it.
        if(ParentUserManager.getInstance().isLogin()){
            intent.setClass(this, ParentActivity.class);
        } else {
            if(SplashUtil.haveShowSpalsh()){
                intent.setClass(this, ChoiceModelActivity.class);
            }else {
                intent.setClass(this, SplashActivity.class);
                intent.putExtra("Class", ParentWarnActivity.class);//指定之后跟随的Activity
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ads:
                // The countdown stops but this activity stays open. On return, onResume restarts
                // it with the original start time, so an expired interval moves on immediately. A
                // jumpType other than 1 to 3 only stops the countdown.
                mHandler.removeMessages(0);
                switch (jumpType) {
                    case 1:
                        Intent intent = new Intent();
                        // For type 1 the redirect value is used as a class name within this app's
                        // package.
                        intent.setClassName(this, redirectUrl);
                        startActivity(intent);
                        break;
                    case 2:
                        H5MsgActivity.launch(this, redirectUrl, null, 0, 1);
                        break;
                    case 3:
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(redirectUrl);
                        intent1.setData(content_url);
                        startActivity(intent1);
                        break;
                }
                break;

                case R.id.bt_ads_skip:
                    mHandler.removeMessages(0);
                    intoMain();
                    break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeMessages(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
		closeActivitys();
    }

}
