/*
 * Applies an update-event command by copying it into a TimeEvent, updating the stored event,
 * clearing EventTimeManager and acknowledging the command UUID, in that order.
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

public class CommandUpdateTimeManageAsyn implements CommandAsyn {

	public CommandUpdateTimeManageAsyn() {
	}


	@Override
	public void execute(Context context, Message msg) {
		CommandUpdateTimeManageEvent commandUpdateTimeManageEvent = (CommandUpdateTimeManageEvent) msg;
		// Same JSON name-based copy as the add handler, so renaming a field here breaks the
		// mapping silently.
		TimeEvent model = GsonUtils
				.fromJson(GsonUtils.toJson(commandUpdateTimeManageEvent),TimeEvent.class);
		EventTimeDBOpenHelper.getInstance(context).updataTimeEvent(model);
		// Runs after the update so the manager does not keep the old version of the event.
		EventTimeManager.getInstance(context).clean();
		// 向服务器反馈命令的执行情况
		HeartBeatUtil.sendCommand(commandUpdateTimeManageEvent.getCommandUuid());
	}
}
