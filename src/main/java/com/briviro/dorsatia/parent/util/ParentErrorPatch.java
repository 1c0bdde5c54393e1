/*
 * Maps the numeric code carried by a RetrofitThrowable to a client reaction. The reactions are
 * clearing stored config and saving the server message under "SPLASH_MSG", asking the application
 * to check for an update, requesting config again, showing a toast, or opening a dialog activity.
 * Dialogs go either through showDialog, which starts PDialogActivity only while the app is open,
 * or through DialogActivity intents whose extras carry the title, content, button labels and click
 * listener objects. Every launch sets FLAG_ACTIVITY_NEW_TASK, so the context passed in need not be
 * an activity.
 */
package com.briviro.dorsatia.parent.util;

import android.content.Context;
import android.content.Intent;

import com.briviro.dorsatia.base.template.ActivityStackManager;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.ToastUtil;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.inter.ImpDetailOnLeftClickListener;
import com.briviro.dorsatia.parent.inter.ImpLoginOnLeftClickListener;
import com.briviro.dorsatia.parent.inter.ImpVipGoldOnLeftClickListener;
import com.briviro.dorsatia.parent.inter.ImpVipGoldOnRightClickListener;
import com.briviro.dorsatia.parent.inter.ImpVipOnLeftClickListener;
import com.briviro.dorsatia.parent.inter.ImpVipOnRightClickListener;
import com.briviro.dorsatia.parent.main.manager.ParentApplication;
import com.briviro.dorsatia.parent.managers.ParentConfigManager;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.record.bean.ControlRequestBean;
import com.briviro.dorsatia.parent.requestconfig.ReqConfigManager;
import com.briviro.dorsatia.parent.widge.PDialogActivity;

import de.greenrobot.event.EventBus;

/**
 * 根据返回的错误码，各做不同的弹框或提示
 */
public class ParentErrorPatch {

    /**
     * Dispatches on error.getErrorCode(); codes not listed in the switch fall through with no
     * effect.
     */
    public static void patchError(Context context, RetrofitThrowable error) {
        switch (error.getErrorCode()) {
            case 1: {
                // Codes 1 and 3 differ only in the argument passed to cleanConfig (3 versus 2);
                // both then store the server message under the SPLASH_MSG preference key.
                ParentConfigManager.getInstance().cleanConfig(3);
                SharedPreferencesUtils.putValue("SPLASH_MSG", error.getContent());
                break;
            }
            case 3: {
                ParentConfigManager.getInstance().cleanConfig(2);
                SharedPreferencesUtils.putValue("SPLASH_MSG", error.getContent());
                break;
            }
            // This group and code 10202 both call checkUpdate on the application object; the cast
            // throws ClassCastException if the application is not a ParentApplication.
            case 8:
            case 6:
            case 11:
            case 11403:
            case 30105:
                ((ParentApplication) MainApplication.getContext()).checkUpdate();
                break;
            case 10202:
                ((ParentApplication) MainApplication.getContext()).checkUpdate();
                break;
            // This group and codes 11404, 30104 and 10203 all pass the server message to
            // showDialog with the action string "finsh", which reaches PDialogActivity unchanged
            // as the okMsg extra.
            case 4:
            case 7:
                showDialog(context, error.getContent(), "finsh");
                break;
            case 11404:
            case 30104:
            case 10203:
                showDialog(context, error.getContent(), "finsh");
                break;
            case 12: {
                // Code 12 only stores the message and, unlike codes 1 and 3, leaves the config
                // untouched.
                SharedPreferencesUtils.putValue("SPLASH_MSG", error.getContent());
                break;
            }
            case 17:
            case 18: {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("type", 1);
                // Code 18 gets the title 提示 with buttons 继续使用 and 续费; code 17 gets 此为会员功能 with 拒绝
                // and 成为会员. Both use dialog type 1 and the same listener classes.
                intent.putExtra("title", (error.getErrorCode() == 18 ? "提示" : "此为会员功能"));
                intent.putExtra("content", error.getContent());
                intent.putExtra("left", (error.getErrorCode() == 18 ? "继续使用" : "拒绝"));
                intent.putExtra("right", (error.getErrorCode() == 18 ? "续费" : "成为会员"));
                intent.putExtra("onLeft", new ImpVipOnLeftClickListener());
                intent.putExtra("onRight", new ImpVipOnRightClickListener());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 20: {   // 重新请求配置
                // Requests configuration again, passing null as the argument.
                ReqConfigManager.getInstance().request(null);
                break;
            }
            case 101: {   //登录版本不一致
                // Type 3 dialog with only a left button, whose listener handles the login version
                // mismatch.
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("title", "登录版本不一致");
                intent.putExtra("content", error.getContent());
                intent.putExtra("left", "确定");
                intent.putExtra("onLeft", new ImpLoginOnLeftClickListener());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 502://502错误
                // The toast text is fixed; error.getContent() is not shown for 502.
                ToastUtil.show(context, "连接服务器异常(502)");
                break;
            case 102: {
                // Looks at the most recent BaseActivity. If a DialogActivity is already on top,
                // nothing is shown, so dialogs do not stack. If EditRecordActivity is on top, the
                // message is posted on EventBus as a ControlRequestBean instead of a dialog.
                // Otherwise a type 3 dialog with an empty title and a 查看详情 button opens.
                BaseActivity baseActivity = ActivityStackManager.getLastBaseActvity();
                if (baseActivity instanceof DialogActivity) {
                    return;
                }
                if (baseActivity instanceof EditRecordActivity) {//  编辑策略页面监听
                    ControlRequestBean mControlRequestBean = new ControlRequestBean();
                    mControlRequestBean.setContent(error.getContent());
                    EventBus.getDefault().post(mControlRequestBean);
                    return;
                }
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("title", "");
                intent.putExtra("content", error.getContent());
                intent.putExtra("left", "查看详情");
                intent.putExtra("onLeft", new ImpDetailOnLeftClickListener());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 19: {
                Intent intent = new Intent(context, DialogActivity.class);
                intent.putExtra("type", 1);
                // Turns the isShowPickVip option off for this gold membership dialog only; the
                // other DialogActivity cases never set it.
                intent.putExtra("isShowPickVip", false);
                intent.putExtra("title", "解锁黄金会员");
                intent.putExtra("content", error.getContent());
                intent.putExtra("left", "拒绝");
                intent.putExtra("right", "解锁黄金会员");
                intent.putExtra("onLeft", new ImpVipGoldOnLeftClickListener());
                ImpVipGoldOnRightClickListener impVipGoldOnRightClickListener = new ImpVipGoldOnRightClickListener();
                // The right button listener gets the error description as its URL, so the server
                // decides where 解锁黄金会员 leads.
                impVipGoldOnRightClickListener.setUrl(error.getErrorDescription());
                intent.putExtra("onRight", impVipGoldOnRightClickListener);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * @param context
     * @param AlartMsg 具体弹框的内容
     * @param okMsg    点击确定后的行为
     */
    public static void showDialog(Context context, String AlartMsg, String okMsg) {
        // When CurrentRunningInfoUtils reports the app as not open, the message is dropped
        // silently rather than queued.
        if (!CurrentRunningInfoUtils.isAppOpen()) {
            return;
        }
        Intent dialogIntent = new Intent(context, PDialogActivity.class);
        dialogIntent.putExtra("Alart", AlartMsg);
        dialogIntent.putExtra("okMsg", okMsg);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);
    }

}
