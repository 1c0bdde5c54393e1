/*
 * Handles the app's update check and its upgrade dialog. checkUpdate asks the server for version
 * info and passes it to receiveUser, except when the server reports no update or offers the
 * version the user chose to skip; those cases show an up-to-date toast. receiveUser chooses one of
 * three dialog forms by the force-update type. The third form's skip button saves the version
 * under "SKIT_VERSION", which is the value checkUpdate compares against. The last dialog is kept
 * in a static field so the button handlers can dismiss it.
 */
package com.briviro.dorsatia.parent.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.briviro.dorsatia.base.download.DownloadManager;
import com.briviro.dorsatia.base.download.VersionInfo;
import com.briviro.dorsatia.base.download.VersionUpdateBean;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.local.UpdateDialogUtil;
import com.briviro.dorsatia.parent.models.request.VersionModel;

import retrofit.Response;
import retrofit.Retrofit;

public class DownloadUtils {

    /**
     * Shared by every call. Button handlers dismiss whichever dialog was assigned most recently.
     */
    private static Dialog dialogUpdate;

    public static boolean receiveUser(final Context context, final VersionInfo info) {
        if (context != null) {
            // info must be non-null. Only a null context is guarded.
            int type = info.getForceUpdate();
            final VersionUpdateBean updateBean = new VersionUpdateBean();
            updateBean.setDownloadUrl(info.getDownloadUrl());
            updateBean.setVersion("袋鼠家" + info.getVersion());// 版本
            switch (type) {
                // Forced update: only the upgrade button gets a handler, and it does not dismiss
                // the dialog before starting the download.
                case VersionInfo.UPDATE_FORCE:
                    // 强制更新
                    dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(), "", "立即升级", null,
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 更新
                                    DownloadManager.getInstance().loadAPK(context, updateBean);
                                }
                            }, null);

                    break;
                // Optional update: "later" just dismisses, while "upgrade" dismisses and then
                // starts the APK download.
                case VersionInfo.UPDATE_NON_FORCE:
                    // 选择更新
                    dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(), "稍后再说", "立即升级",
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 再看一会
                                    dialogUpdate.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 更新
                                    dialogUpdate.dismiss();
                                    DownloadManager.getInstance().loadAPK(context, updateBean);
                                }
                            }, null);
                    break;

                // Same as the optional form, plus a third button that records this version as
                // skipped.
                case 3:
                    // 选择更新，可跳过此版本
                    dialogUpdate = UpdateDialogUtil.showDialogProcess(context, info.getDescription(), "稍后再说", "立即升级",
                            "跳过此版本", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 再看一会
                                    dialogUpdate.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 更新
                                    dialogUpdate.dismiss();
                                    DownloadManager.getInstance().loadAPK(context, updateBean);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogUpdate.dismiss();
                                    // 跳过此版本
                                    SharedPreferencesUtils.putValue("SKIT_VERSION", info.getVersion());
                                }
                            });
                    break;
            }

            // True when the static field holds a dialog after the switch. With a null context it
            // is false and nothing is shown.
            return dialogUpdate != null;
        }

        return false;
    }

    public static void checkUpdate(final Context context) {
        VersionModel update = new VersionModel(context) {
            @Override
            public void onSucceed(Response<VersionInfo> response, Retrofit retrofit1) {
                super.onSucceed(response, retrofit1);

                // Assumes the response body is non-null. Every type except no-update leads to the
                // skip check.
                if (response.body().getForceUpdate() != VersionInfo.UPDATE_NON_UPDATAE) {

                    String s = SharedPreferencesUtils.getValue("SKIT_VERSION", null, String.class);
                    // Example: the user skipped "2.1". If the server offers "2.1", a toast
                    // appears; if it offers "2.2", the dialog is shown. A null saved value never
                    // matches, so the dialog appears.
                    if (!response.body().getVersion().equals(s)) {
                        receiveUser(mContext, response.body());
                    } else {
                        ToastUtil.showSingleToast(context, "已是最新版本！");
                    }
                } else {
                    ToastUtil.showSingleToast(context, "已是最新版本！");
                }
            }
        };
        update.call();
    }
}
