/*
 * Handles a command that rewrites a time-management event. The command JSON is parsed both for its
 * uuid and as the TimeEvent itself. The stored event is then updated and the event manager is
 * cleared before the command is acknowledged.
 */
package com.briviro.command;

import android.content.Context;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.timemanage.commands.CommandUpdateTimeManageEventBean;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;

public class CommandUpdateTimeManageEvent implements CommandInter {

	@Override
	public boolean isMain() {
		return false;
	}

	@Override
	public void execute(String content) {
		Context ctx = MainApplication.getContext();

		CommandUpdateTimeManageEventBean bean = GsonUtils.fromJson(content, CommandUpdateTimeManageEventBean.class);

		// The event fields are read from the top level of the command JSON, alongside the command
		// uuid.
		TimeEvent event = GsonUtils.fromJson(content, TimeEvent.class);

		EventTimeDBOpenHelper.getInstance(ctx).updataTimeEvent(event);
		EventTimeManager.getInstance(ctx).clean();
		HeartBeatManager.getInstance().sendCommand(bean.getCommandUuid());

	}

}
