/*
 * Routes an incoming push notification by its model string. A first block files any attached
 * NotiMessage, either as an error event for controlRequest or into the persisted message center. A
 * second block per model either posts on EventBus when the app is open or shows a system
 * notification whose tap opens ParentActivity with the real target in an extra. A last block
 * handles an attached dialog: it stores two specially titled messages as JSON, opens
 * DialogActivity for the others when the app is open, and reposts the notification. The
 * controlRequest model returns before the dialog block.
 */
package com.briviro.dorsatia.parent.command;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.briviro.dorsatia.base.message.manager.MessageCentermanager;
import com.briviro.dorsatia.base.message.ui.MessageCenterActivity;
import com.briviro.dorsatia.base.net.command.CommandMain;
import com.briviro.dorsatia.base.net.message.BaseNotification;
import com.briviro.dorsatia.base.net.message.Message;
import com.briviro.dorsatia.base.net.message.NotiMessage;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.base.utils.local.NotificationUtil;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.local.SplashUtil;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.bills.ui.DorsatiaWalletActivity;
import com.briviro.dorsatia.parent.command.bean.EventWallet;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.taskcenter.ui.TaskListActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.UserHelpActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NotificationMain implements CommandMain {
    /**
     * Each ID is both the PendingIntent request code and the notification ID, so the values must
     * stay distinct per target.
     */
    private final int ParentActivityId = 0x0b;
    private final int MessageCenterActivityId = 0x16;
    private final int UserHelpActivityId = 0x21;
    private final int DorsatiaWalletActivityId = 0x2c;
    private final int PrizeToShareActivityId = 0x37;
    private final int TaskListActivityId = 0x42;
    private final int RecordListActivityId = 0x4d;

    @Override
    public void execute(Context context, Message msg) {
        LogUtil.d(msg);
        // The cast throws ClassCastException for any Message that is not a BaseNotification.
        BaseNotification m = (BaseNotification) msg;
        if (m.getMessage() != null) {
            NotiMessage message = m.getMessage();
            // Every filed message starts unread and is stamped with the local receive time in
            // milliseconds.
            message.setIsLook(false);
            message.setCreateTime(System.currentTimeMillis());
            if ("controlRequest".equals(m.getModel())) {
                if (CurrentRunningInfoUtils.isAppOpen()) {
                    RetrofitThrowable errorData = new RetrofitThrowable();
                    // With the app open, the content reaches subscribers as an EventErrorCode
                    // carrying error code 102 instead of a system notification.
                    errorData.setErrorCode(102);
                    errorData.setContent(message.getContent());
                    EventErrorCode eventErrorCode = new EventErrorCode(-1, errorData);
                    EventBus.getDefault().post(eventErrorCode);
                } else {
                    notification(context, m.getAlert(), RecordListActivityId, EditRecordActivity.class);
                }
            } else {
                // Every non-controlRequest model with a message is appended to the persisted
                // message center list, and its badge count is set to 1 and saved before any
                // notification is shown.
                MessageCentermanager messageCentermanager = MessageCentermanager.getInstance(context);
                List<NotiMessage> cache = messageCentermanager.getMassageBeans();
                cache.add(message);
                messageCentermanager.setMassageBeans(cache);
                messageCentermanager.save(context);
                Notify notify = new Notify();
                notify.setNotifyCount(1);
                Notify.creatNotify(context).getNotify("MassageCenter").addNotify("MassageCenter", notify);
                Notify.creatNotify(context).saveNotify();
                if (CurrentRunningInfoUtils.isAppOpen()) {
                    EventBus.getDefault().post(message);
                } else {
                    notification(context, m.getAlert(), MessageCenterActivityId, MessageCenterActivity.class);
                }
            }
        }

        // This chain runs whether or not a message was present, so a controlRequest with a message
        // passes through both blocks.
        if ("index".equals(m.getModel())) {
            if (CurrentRunningInfoUtils.isAppOpen()) {
                EventBus.getDefault().post(m);
            } else {
                notification(context, m.getAlert(), ParentActivityId, ParentActivity.class);
            }
        } else if ("manuals".equals(m.getModel())) {
            ManualManager manager = new ManualManager(context);
            manager.setHaveNotify(true);
            manager.save(context);
            if (CurrentRunningInfoUtils.isAppOpen()) {
                EventBus.getDefault().post(m);
            } else {//跳转到帮助页面
                notification(context, m.getAlert(), UserHelpActivityId, UserHelpActivity.class);
            }
        } else if ("bills".equals(m.getModel())) {
            SharedPreferencesUtils.putValue("HAS_UNREAD_BILL", true);
            if (CurrentRunningInfoUtils.isAppOpen()) {
                EventBus.getDefault().post(new EventWallet());
            } else {
                notification(context, m.getAlert(), DorsatiaWalletActivityId, DorsatiaWalletActivity.class);
            }
        } else if ("activity".equals(m.getModel())) {
            // Unlike the other models, activity shows a system notification even while the app is
            // open.
            notification(context, m.getAlert(), TaskListActivityId, TaskListActivity.class);
        } else if ("controlRequest".equals(m.getModel())) {
            // 设置Splash亮点为true
            SplashUtil.setDot(true);
            // Returning here skips the dialog handling below for every controlRequest.
            return;
        }

        if (m.getDialog() != null) {
            // Dialog handling needs isKnow equal to 2 and a message, since the title and content
            // come from the message.
            if (m.getDialog().getIsKnow() == 2 && m.getMessage() != null) {
                String title = m.getMessage().getTitle();
                // The two titles are matched literally; a stored copy replaces any earlier one
                // under the same key.
                if ("请配置孩子苹果设备防卸载".equals(title)) {
                    // ios防卸载装载通知到本地
                    SharedPreferencesUtils.putValue("IOS_CHILD_SETTING", GsonUtils.toJson(m.getMessage()));
                }
                if ("如何管控孩子的iOS设备".equals(title)) {
                    SharedPreferencesUtils.putValue("IOS_CHILD_VIDEO_SETTING", GsonUtils.toJson(m.getMessage()));
                }
                // These two titles are stored but never shown as a dialog, whether or not the app
                // is open.
                if (CurrentRunningInfoUtils.isAppOpen()) {
                    // ios防卸载不弹框--- 如何管控孩子的iOS设备不弹框
                    if (!"请配置孩子苹果设备防卸载".equals(title) && !"如何管控孩子的iOS设备".equals(title)) {
                        Intent intent = new Intent(context, DialogActivity.class);
                        intent.putExtra("Alart", m.getMessage().getTitle());
                        intent.putExtra("Content", m.getMessage().getContent());
                        // NEW_TASK is needed because the context here may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }

            // Runs for any dialog, whatever its isKnow value. Index and manuals were already
            // posted above, so they are not posted again here.
            if (CurrentRunningInfoUtils.isAppOpen() && !"index".equals(m.getModel()) && !"manuals".equals(m.getModel())) {
                EventBus.getDefault().post(m);
            }

        }

    }


    /**
     * Every notification opens ParentActivity, and the real target travels in the notifyClass
     * extra. Extras do not count when Android matches PendingIntents, so the target's ID is used
     * as the request code and each target keeps its own PendingIntent under FLAG_UPDATE_CURRENT.
     */
    private void notification(Context context, String str, int ID, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, ParentActivity.class);
        intent.putExtra("notifyClass", cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationUtil.showNotification(str, ID, pendingIntent, context);
    }

}
