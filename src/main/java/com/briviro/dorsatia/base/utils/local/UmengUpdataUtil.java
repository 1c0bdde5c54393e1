/*
 * Runs an update check through the Umeng update agent with its automatic popup turned off, so the
 * listener decides what to show. Statuses 0 and 2 share one rule: the update dialog appears when
 * the returned version string contains "2.4" or the client type is 1. Otherwise GlobalVar.isTooOld
 * is set, an UpdateNew event is posted on EventBus and a toast says the old client no longer
 * works. Status 1 toasts "already latest" only when isshowMsg is true, and statuses 3 to 5 are
 * ignored.
 */
package com.briviro.dorsatia.base.utils.local;

import android.text.TextUtils;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.briviro.dorsatia.base.bean.version.UpdateNew;
import com.briviro.dorsatia.base.constant.GlobalVar;
import com.briviro.dorsatia.base.template.MainApplication;

import de.greenrobot.event.EventBus;

/**
 * Umeng提供更新工具类
 * 
 */
public class UmengUpdataUtil {

    /**
     * 检查更新 <br/>
     * 1.检查参数设置 2.更新监听
     */
    public static void updata(final boolean isshowMsg) {
        // /设置更新参数
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // 设置更新监听

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse ui) {
                switch (updateStatus) {
                //0：有更新
                case 0: 
                    // A null response in status 0 or 2 does nothing.
                    if (ui != null) {
                        boolean can = true;
                        // Parsed as (non-empty version && contains "2.4") || client type 1, so
                        // client type 1 always gets the dialog; e.g. version "2.4.3" passes, while
                        // "3.0" with another client type takes the too-old branch.
                        if(!TextUtils.isEmpty(ui.version)&&ui.version.contains("2.4")||GlobalVar.getClientType()==1) {
                            can = true;
                        } else {
                            can = false;
                        }
                        if (can) {
                            UmengUpdateAgent.showUpdateDialog(MainApplication.getContext(), ui);
                        } else {
                            GlobalVar.isTooOld = true ;
                            EventBus.getDefault().post(new UpdateNew());
                            ToastUtil.show(MainApplication.getContext(), "旧客户端已经不可用，请下载新客户端");
                        }
                    }
                    break;
                //1：没有更新
                case 1: 
                    // With isshowMsg false a "no update" result produces no feedback at all.
                    if (isshowMsg)
                        ToastUtil.show(MainApplication.getContext(), "已经是最新版本。");
                    break;
                case 2:
                    if (ui != null) {
                        if (!TextUtils.isEmpty(ui.version)&&ui.version.contains("2.4")||GlobalVar.getClientType()==1) {
                            UmengUpdateAgent.showUpdateDialog(MainApplication.getContext(), ui);
                        } else {
                            GlobalVar.isTooOld = true ;
                            EventBus.getDefault().post(new UpdateNew());
                            ToastUtil.show(MainApplication.getContext(), "旧客户端已经不可用，请下载新客户端");
                        }
                    }
                    break;
                case 3: 
                    break;
                case 4:
                    break;
                case 5:
                    break;
                }

            }
        });
        // 执行更新
        UmengUpdateAgent.update(MainApplication.getContext());
    }
}
