/*
 * Applies an add-event command from the server. The command is copied into a TimeEvent, inserted
 * through EventTimeDBOpenHelper, the EventTimeManager is cleared, and the command UUID is
 * acknowledged.
 */
package com.briviro.dorsatia.timemanage.commands;

import android.content.Context;

import com.briviro.dorsatia.base.net.command.CommandAsyn;
import com.briviro.dorsatia.base.net.config.HeartBeatUtil;
import com.briviro.dorsatia.base.net.message.Message;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;

public class CommandAddTimeManageAsyn implements CommandAsyn {

	public CommandAddTimeManageAsyn() {
	}

	@Override
	public void execute(Context context, Message msg) {
		CommandAddTimeManageEvent commandAddTimeManageEvent = (CommandAddTimeManageEvent) msg;
		// A JSON round trip copies fields by name into TimeEvent; command fields without a
		// TimeEvent counterpart are not carried over.
		TimeEvent model = GsonUtils
				.fromJson(GsonUtils.toJson(commandAddTimeManageEvent),
						TimeEvent.class);
		// 存储新增事件在时光管理中
		EventTimeDBOpenHelper.getInstance(context).inserEvent(model);
		EventTimeManager.getInstance(context).clean();
		// Sent only after the insert and clean calls return, so an exception in either leaves the
		// command unacknowledged.
		HeartBeatUtil.sendCommand(commandAddTimeManageEvent.getCommandUuid());
	}

}
