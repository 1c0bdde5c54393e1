/*
 * Runs the launch flow. Two seconds after creation it clears notifications, optionally refreshes
 * remote config, fetches an ad for logged-in users, and then hands off to the ads, main,
 * model-choice or splash screen. A Handler links the delayed steps: 102 starts the config step and
 * 101 triggers the app update check. If config fails, a dialog ends the process, and an
 * EventCloseMain event closes the activity.
 */
package com.briviro.dorsatia.parent.main.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.briviro.dorsatia.base.download.DownloadManager;
import com.briviro.dorsatia.base.download.OnDownloadListener;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.template.MyCallBack;
import com.briviro.dorsatia.base.utils.local.AppUtil;
import com.briviro.dorsatia.base.utils.local.DialogUtil;
import com.briviro.dorsatia.base.utils.local.FileUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.NetWorkUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.main.manager.ParentApplication;
import com.briviro.dorsatia.parent.managers.AdsManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.AdsBean;
import com.briviro.dorsatia.parent.models.EventCloseMain;
import com.briviro.dorsatia.parent.models.request.BaseModel;
import com.briviro.dorsatia.parent.network.ParentNetUtil;
import com.briviro.dorsatia.parent.requestconfig.ReqConfigManager;
import com.briviro.dorsatia.parent.splash.SplashActivity;
import com.briviro.dorsatia.parent.splash.SplashUtil;
import com.briviro.dorsatia.parent.ui.activitys.AdsActivity;
import com.briviro.dorsatia.parent.ui.activitys.ChoiceModelActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentWarnActivity;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class MainActivity extends BaseActivity {

    /**
     * dispatchMessage is overridden instead of handleMessage, and super runs first. Codes 101 and
     * 102 are the only ones acted on; any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 101:
                    ((ParentApplication) MainApplication.getContext()).checkUpdate();
                    break;
                case 102:
                    // The 2-second delay can outlive the activity, so this check skips the config
                    // step once it is finishing.
                    if (!isFinishing()) {
                        initConfig();
                    }
                    break;

            }
        }
    };

    @Override
    public int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        // When the launcher only brought an existing task forward, the activity closes at once, so
        // the startup flow does not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            mHandler.sendEmptyMessageDelayed(102, 2000);
        }
    }


    private void initConfig() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        // An install type of -1 skips the config request and goes straight to the ad step.
        // Otherwise any queued update check is dropped first, and intoMainPage queues a new one
        // after config succeeds.
        if (ReqConfigManager.getInstance().getInstallType() != -1) {
            if (mHandler != null) {
                mHandler.removeMessages(101);
            }
            requestConfig();
        } else {
            getAds();
        }
    }

    /**
     * result is 1 after a normal path and 2 when the ad request failed; both are passed on to
     * AdsActivity. The cached ad decides the route: a cached ad whose local file exists opens
     * AdsActivity, and otherwise the new ad is saved for a later launch and the normal next screen
     * opens.
     */
    private void intoMainPage(int result, AdsBean adsBean) {
        // The update check runs 500 ms later, on every route.
        mHandler.sendEmptyMessageDelayed(101, 500);

        AdsBean bean = AdsManager.getInstance().getCacheAds();

        Intent intent = new Intent();
        if (ParentUserManager.getInstance().isLogin()) {
            // This check uses the previously cached ad, not the one just fetched. After getAds,
            // getShowUrl holds a local file path, which is why File.exists applies to it.
            if (bean == null || new File(bean.getShowUrl()).exists() == false) {
                if (adsBean != null) {
                    AdsManager.getInstance().saveAds(adsBean);
                }
                intent.setClass(this, ParentActivity.class);
                // The activity finishes here, so Back does not return to the launch screen.
                startActivity(intent);

                finish();
            } else {
                intent.setClass(this, AdsActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("ads", adsBean);
                // The activity is not finished on the ads route; receiveUser closes it when an
                // EventCloseMain event arrives.
                startActivity(intent);
            }

        } else {
            if (bean == null || new File(bean.getShowUrl()).exists() == false) {
                if (adsBean != null) {
                    AdsManager.getInstance().saveAds(adsBean);
                }

                // The splash is shown only until SplashUtil reports it has been seen. After that,
                // logged-out users go straight to ChoiceModelActivity.
                if (SplashUtil.haveShowSpalsh()) {
                    intent.setClass(this, ChoiceModelActivity.class);
                } else {
                    intent.setClass(this, SplashActivity.class);
                    intent.putExtra("Class", ParentWarnActivity.class);
                }
                startActivity(intent);
                finish();

            } else
            {
                intent.setClass(this, AdsActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("ads", adsBean);
                startActivity(intent);
            }
        }
    }

    private void getAds() {
        boolean isLogin = ParentUserManager.getInstance().isLogin();
        // Logged-out users skip the ad request and continue with result 1 and no ad.
        if (!isLogin) {
            intoMainPage(1, null);
        } else {

            BaseModel<AdsBean> model = new BaseModel<AdsBean>(this) {
                @Override
                protected Call<AdsBean> setParem() {
                    return ParentNetUtil.getApi().getAds(1);
                }

                @Override
                public void onSucceed(Response<AdsBean> response, Retrofit retrofit) {
                    super.onSucceed(response, retrofit);
                    AdsBean adsBean = response.body();
                    if (adsBean != null && !TextUtils.isEmpty(adsBean.getShowUrl())) {
                        // The cache name comes from the ad URL with ".1" appended, so the same URL
                        // always maps to the same file under adsImgCache.
                        String filename = FileDownloadUtils.generateFileName(adsBean.getShowUrl()) + ".1";
                        final File file = FileUtil.getFileOrDir("adsImgCache", filename);
                        // The download runs in the background, and its listener only logs
                        // progress. Navigation continues without waiting for completion or error.
                        DownloadManager.getInstance().download(MainActivity.this, adsBean.getShowUrl(), file.getAbsolutePath(), new OnDownloadListener() {
                            @Override
                            public void started() {

                            }

                            @Override
                            public void onProgress(int progress) {
                                LogUtils.d("当前下载进度:" + progress);
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                        // The bean now points at the local target path before the file exists. A
                        // later launch reaches AdsActivity only once the download has written that
                        // file.
                        adsBean.setShowUrl(file.getAbsolutePath());
                        intoMainPage(1, adsBean);
                    } else {
                        intoMainPage(1, null);
                    }
                }

                @Override
                public void onFailed(RetrofitThrowable t) {
                    super.onFailed(t);
                    // A failed ad request still moves on to the next screen, marked with result 2.
                    intoMainPage(2, null);
                }
            };
            // No progress dialog is shown while the ad request runs.
            model.setShowDialog(false);
            model.call();
        }
    }

    private void requestConfig() {
        // A successful config request continues to the ad step. A failure ends in the exit dialog
        // with the timeout message.
        ReqConfigManager.getInstance().request(new MyCallBack() {
            @Override
            public void response(boolean isSuccess) {
                if (isSuccess) {
                    getAds();
                } else {
                    configFaile("网络请求超时，请稍后重试");
                }
            }
        });
    }

    private void configFaile(String msg) {

        // Having no network connection replaces the passed-in text with the no-network message.
        if (!NetWorkUtil.isConnNet()) {
            msg = "无法连接网络，请稍后重试";
        }
        // The dialog appears only while this activity is alive and on top; otherwise nothing is
        // shown and the activity stays as it is. Confirming finishes the activity and kills the
        // whole process.
        if (!isFinishing() && AppUtil.isActivityTop(MainActivity.class.getName())) {
            DialogUtil.showMyOne(this, msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    /**
     * The subscriber runs on the main thread, so finish() is called there whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiveUser(EventCloseMain eventCloseMain) {
        finish();
    }
}
