package com.briviro.command;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.briviro.dorsatia.base.event.EventNotifiBean;
import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.notif.manager.MessageCentermanager;
import com.briviro.dorsatia.base.notif.ui.MessageCenterActivity;
import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.Notify;
import com.briviro.dorsatia.base.utils.local.SharedPreferencesUtils;
import com.briviro.dorsatia.base.utils.third.EventErrorCode;
import com.briviro.dorsatia.base.utils.third.RetrofitThrowable;
import com.briviro.dorsatia.base.view.DialogActivity;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.parent.bills.ui.DorsatiaWalletActivity;
import com.briviro.dorsatia.parent.command.bean.BaseNotification;
import com.briviro.dorsatia.parent.command.bean.EventWallet;
import com.briviro.dorsatia.parent.managers.ManualManager;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.record.EditRecordActivity;
import com.briviro.dorsatia.parent.taskcenter.ui.TaskListActivity;
import com.briviro.dorsatia.parent.ui.activitys.ParentActivity;
import com.briviro.dorsatia.parent.ui.activitys.UserHelpActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Dispatches a server notification by its model. The message part and the model part are handled
 * in two separate passes.
 */
public class Notification implements CommandInter {

	/**
	 * These ids are distinct per target screen and are passed into EventNotifiBean with each
	 * notification.
	 */
	private final int ParentActivityId = 11;
	private final int MessageCenterActivityId = 22;
	private final int UserHelpActivityId = 33;
	private final int DorsatiaWalletActivityId = 44;
	private final int PrizeToShareActivityId = 55;
	private final int TaskListActivityId = 66;
	private final int RecordListActivityId = 77;

	@Override
	public void execute(String msg) {
		LogUtils.d(msg);
		BaseNotification baseNotification = GsonUtils.fromJson(msg, BaseNotification.class);

		if (baseNotification.getMessage() != null) {
			NotiMessage notiMessage = baseNotification.getMessage();

			notiMessage.setIsLook(false);
			notiMessage.setCreateTime(System.currentTimeMillis());

			// A controlRequest message is not stored in the message center. It becomes an error
			// event (code 102) when the app is open, otherwise a notification.
			if ("controlRequest".equals(baseNotification.getModel())) {
				if (CurrentRunningInfoUtils.isAppOpen()) {
					RetrofitThrowable data = new RetrofitThrowable();
					data.setErrorCode(102);
					data.setContent(notiMessage.getContent());
					EventErrorCode eventErrorCode = new EventErrorCode(-1, data);
					EventBus.getDefault().post(eventErrorCode);
				} else {
					notification(MainApplication.getContext(),
							baseNotification.getAlert(), null, RecordListActivityId,
							EditRecordActivity.class);
				}
			} else {
				MessageCentermanager messageCentermanager = MessageCentermanager.getInstance(MainApplication.getContext());
				List<NotiMessage> messages = messageCentermanager.getMassageBeans();

				// The message is appended to the stored list and saved before the unread count is
				// raised.
				messages.add(notiMessage);
				messageCentermanager.setMassageBeans(messages);
				messageCentermanager.save(MainApplication.getContext());

				Notify notify = new Notify();
				notify.setNotifyCount(1);
				// Raises the MassageCenter unread count by one and saves it.
				Notify.creatNotify(MainApplication.getContext()).getNotify("MassageCenter").addNotify("MassageCenter", notify);
				Notify.creatNotify(MainApplication.getContext()).saveNotify(MainApplication.getContext());

				if (CurrentRunningInfoUtils.isAppOpen()) {
					EventBus.getDefault().post(notiMessage);
				} else {
					notification(MainApplication.getContext(),
							baseNotification.getAlert(), TextUtils.isEmpty(notiMessage.getH5()) ? null : notiMessage.getH5(), MessageCenterActivityId,
							MessageCenterActivity.class);
				}
			}
		}

		if ("index".equals(baseNotification.getModel())) {
			if (CurrentRunningInfoUtils.isAppOpen()) {
				EventBus.getDefault().post(baseNotification);
			} else {
				notification(MainApplication.getContext(),
						baseNotification.getAlert(), null, ParentActivityId,
						ParentActivity.class);
			}
		} else if ("manuals".equals(baseNotification.getModel())) {
			ManualManager manager = new ManualManager(MainApplication.getContext());
			manager.setHaveNotify(true);
			manager.save(MainApplication.getContext());

			if (CurrentRunningInfoUtils.isAppOpen()) {
				EventBus.getDefault().post(baseNotification);
			} else {
				notification(MainApplication.getContext(),
						baseNotification.getAlert(), null, UserHelpActivityId,
						UserHelpActivity.class);
			}

		} else if ("bills".equals(baseNotification.getModel())) {
			SharedPreferencesUtils.putValue("HAS_UNREAD_BILL", true);
			if (CurrentRunningInfoUtils.isAppOpen()) {
				EventBus.getDefault().post(new EventWallet());
			} else {
				notification(MainApplication.getContext(),
						baseNotification.getAlert(), null, DorsatiaWalletActivityId,
						DorsatiaWalletActivity.class);
			}
		} else if ("activity".equals(baseNotification.getModel())) {
			notification(MainApplication.getContext(),
					baseNotification.getAlert(), null, TaskListActivityId,
					TaskListActivity.class);
		} else if ("controlRequest".equals(baseNotification.getModel())) {
			ParentUserManager.getInstance().setDot(true);
			return;
		}

		if (baseNotification.getDialog() != null) {
			// Only getIsKnow() == 2 shows a dialog. For the two titles checked here, the message
			// is stored in preferences instead.
			if (baseNotification.getDialog().getIsKnow() == 2 && baseNotification.getMessage() != null) {
				String title = baseNotification.getMessage().getTitle();
				if ("请配置孩子苹果设备防卸载".equals(title)) {
					SharedPreferencesUtils.putValue("IOS_CHILD_SETTING", GsonUtils.toJson(baseNotification.getMessage()));
				}
				if ("如何管控孩子的iOS设备".equals(title)) {
					SharedPreferencesUtils.putValue("IOS_CHILD_VIDEO_SETTING", GsonUtils.toJson(baseNotification.getMessage()));
				}
				// A dialog needs an open app and a title other than the two stored ones.
				if (CurrentRunningInfoUtils.isAppOpen() && !"请配置孩子苹果设备防卸载".equals(title) && !"如何管控孩子的iOS设备".equals(title)) {
					Intent dialogIntent = new Intent(MainApplication.getContext(),
							DialogActivity.class);
					dialogIntent.putExtra("Alart", baseNotification.getMessage()
							.getTitle());
					dialogIntent.putExtra("Content", baseNotification.getMessage()
							.getContent());
					dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MainApplication.getContext().startActivity(dialogIntent);

				}
			}

			// The notification is posted for any dialog value, whether or not a dialog was shown.
			// Index and manuals were already posted above, so they are not posted again here.
			if (CurrentRunningInfoUtils.isAppOpen() && !"index".equals(baseNotification.getModel()) && !"manuals".equals(baseNotification.getModel())) {
				EventBus.getDefault().post(baseNotification);
			}
		}
	}

	/**
	 * Opens ParentActivity, which gets the real target class and the optional H5 in extras.
	 */
	private void notification(Context ctx, String msg, String H5,
							  int contentId, Class<? extends Activity> nextActivity) {

		Intent i = new Intent(ctx, ParentActivity.class);
		i.putExtra("notifyClass", nextActivity);
		i.putExtra("H5", H5);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx,
				contentId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		EventNotifiBean bean = new EventNotifiBean(msg, contentId,
				contentIntent);
		EventBus.getDefault().post(bean);
	}

	@Override
	public boolean isMain() {
		return true;
	}

}
