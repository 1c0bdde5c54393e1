/*
 * Handles a command that removes a time-management event by its id. The row is deleted, the event
 * manager is cleared, and then the command uuid is acknowledged through the heartbeat.
 */
package com.briviro.command;

import android.content.Context;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.timemanage.commands.CommandDeleteTimeManageEventBean;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;

public class CommandDeleteTimeManageEvent implements CommandInter {

	@Override
	public boolean isMain() {
		return false;
	}

	@Override
	public void execute(String content) {
		Context ctx = MainApplication.getContext();

		CommandDeleteTimeManageEventBean bean = GsonUtils.fromJson(content, CommandDeleteTimeManageEventBean.class);
		EventTimeDBOpenHelper.getInstance(ctx).deletEvent(bean.getEventId());
		EventTimeManager.getInstance(ctx).clean();

		// The acknowledgement comes last, so an exception in the delete or the clean leaves the
		// command unacknowledged.
		HeartBeatManager.getInstance().sendCommand(bean.getCommandUuid());
	}

}
