package com.briviro.dorsatia.parent.main.manager;

import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.download.DownloadManager;
import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.download.VersionUpdateBean;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.parent.BuildConfig;
import com.briviro.dorsatia.parent.models.request.VersionModel;
import com.briviro.dorsatia.parent.util.ParentErrorPatch;
import com.dorsatia.push.OnReceiveListener;
import com.dorsatia.push.PushInfoManager;
import com.dorsatia.push.bean.PushSource;
import com.liulishuo.filedownloader.FileDownloader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 家长端Application
 * 设置服务器地址，初始化下载和推送（收到推送时发心跳取指令），统一处理服务器返回的错误码，检查版本更新。
 */
public class ParentApplication extends MainApplication {

    /**
     * 腾讯IM的appId（不在代码库中，发布时填写）
     */
    private static final int TENCENT_IM_APPID = 0;

    private static final String API_VERSION = "/api/v2.4/";

    @Override
    public void onCreate() {
        super.onCreate();
        // Addresses set before start (tests, debug runs) are kept.
        if (GlobalVar.host == null) {
            GlobalVar.host = BuildConfig.API_URL;
        }
        if (GlobalVar.url == null) {
            GlobalVar.url = GlobalVar.host + API_VERSION;
        }
        FileDownloader.setup(this);
        EventBus.getDefault().register(this);
        // A push only says that commands are waiting; a heartbeat fetches them.
        PushInfoManager.getInstance().init(this, TENCENT_IM_APPID)
                .setOnReceiveListener(new OnReceiveListener() {
                    @Override
                    public void onReceive(PushSource mPushSource) {
                        HeartBeatManager.getInstance().insert(null);
                    }
                });
    }

    /**
     * 检查版本更新
     * An available update that was not skipped is posted sticky, so the home or login screen shows
     * the dialog as soon as it is open.
     */
    public void checkUpdate() {
        VersionModel model = new VersionModel(this) {
            @Override
            public void onSucceed(Response<VersionInfo> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                VersionInfo info = response.body();
                if (info == null || info.getForceUpdate() == VersionInfo.UPDATE_NON_UPDATAE) {
                    return;
                }
                String skip = SharedPreferencesUtils.getValue("SKIT_VERSION", null, String.class);
                if (!info.getVersion().equals(skip)) {
                    EventBus.getDefault().postSticky(info);
                }
            }
        };
        // Runs in the background: no progress dialog and no failure toast.
        model.setShowDialog(false);
        model.setShowErrToast(false);
        model.call();
    }

    /**
     * 服务器返回的约定错误码，统一弹框或提示
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventErrorCode event) {
        ParentErrorPatch.patchError(this, event.getData());
    }

    /**
     * 旧的升级界面（PUDialogActivity）点“立即升级”时发出的下载地址：下载新版本
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(String downloadUrl) {
        VersionUpdateBean bean = new VersionUpdateBean();
        bean.setDownloadUrl(downloadUrl);
        DownloadManager.getInstance().loadAPK(this, bean);
    }
}
