/*
 * Screen that checks the server for a newer app version as soon as its layout is requested, then
 * either closes at once or shows an upgrade dialog. setContentView starts checkUpdate, whose
 * VersionModel callback hands the returned VersionInfo to receiveUser, and the force-update value
 * picks which buttons the dialog gets. Every dialog button dismisses the dialog held in
 * dialogUpdate and finishes the activity. The upgrade button also posts the download URL on the
 * default EventBus. The activity keeps no other state.
 */
package com.briviro.dorsatia.parent.widge;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.UpdateDialogUtil;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.models.request.VersionModel;

import de.greenrobot.event.EventBus;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 检测新版本并展示对应的升级对话框
 */
public class PUDialogActivity extends BaseActivity {
    /**
     * Held per activity so the click listeners below can reach the dialog; they dismiss whatever
     * dialog the most recent receiveUser call stored here.
     */
    private Dialog dialogUpdate;

    @Override
    public int setContentView() {
        // Android requires window features to be requested before content is added to the window,
        // so this runs before the layout id is handed back.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The version request starts while the layout is still being set up; its answer arrives
        // later through the VersionModel callback.
        checkUpdate(mContext);
        return R.layout.activity_base_demo;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Nothing to set up; everything this screen does is driven by the version check's result.
     */
    @Override
    public void setupViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 检测更新
     */
    public void checkUpdate(Context context) {
        // The anonymous subclass only adds a step after the base success handling, so whatever
        // VersionModel does in onSucceed still runs first.
        VersionModel versionModel = new VersionModel(context) {
            @Override
            public void onSucceed(Response<VersionInfo> res, Retrofit r) {
                super.onSucceed(res, r);
                // Uses the activity's mContext rather than the context argument, so receiveUser's
                // null check applies to that field.
                receiveUser(mContext, res.body());
            }
        };
        versionModel.call();
    }

    // 根据服务器返回的升级类型展示对话框或直接关闭
    private void receiveUser(Context context, VersionInfo info) {
        if (context != null) {
            // The force-update value picks the buttons. The no-update value and 4 close the screen
            // without a dialog. Any unlisted value leaves the activity open with no dialog.
            switch (info.getForceUpdate()) {
                case VersionInfo.UPDATE_NON_UPDATAE:
                    finish();
                    break;
                case VersionInfo.UPDATE_FORCE:
                    // Forced upgrade: the cancel text is empty and only the upgrade listener is
                    // given, so the only wired button leads to the download.
                    dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(), "", "立即升级", null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUpdate.dismiss();
                            finish();
                            // Posted after finish(); ParentApplication receives the download URL
                            // and starts the upgrade.
                            EventBus.getDefault().post(info.getDownloadUrl());
                        }
                    }, null);
                    break;
                case VersionInfo.UPDATE_NON_FORCE:
                    // Optional upgrade: "稍后再说" only closes the screen, while "立即升级" closes it and
                    // posts the download URL.
                    dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(), "稍后再说", "立即升级", null, new View.OnClickListener()
                            {
                        @Override
                        public void onClick(View v) {
                            dialogUpdate.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUpdate.dismiss();
                            finish();
                            EventBus.getDefault().post(info.getDownloadUrl());
                        }
                    }, null);
                    break;
                // Value 3 adds a third button, "跳过此版本", to the two optional-upgrade buttons.
                case 3:
                    dialogUpdate = UpdateDialogUtil.showDialogProcess
                            (context, info.getDescription(), "稍后再说", "立即升级", "跳过此版本", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUpdate.dismiss();
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUpdate.dismiss();
                            finish();
                            EventBus.getDefault().post(info.getDownloadUrl());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUpdate.dismiss();
                            // The version is written under the key "SKIT_VERSION" before finish();
                            // nothing in this class reads it back.
                            SharedPreferencesUtils.putValue("SKIT_VERSION", info.getVersion());
                            finish();
                        }
                    });
                    break;
                case 4:
                    finish();
                    break;
                default:
                    break;
            }

        }
    }
}
