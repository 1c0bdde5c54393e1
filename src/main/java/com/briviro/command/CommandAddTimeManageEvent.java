/*
 * Handles a command whose JSON describes a time-management event. The same string is parsed once
 * for the command uuid and once as the TimeEvent itself. The event is then stored and the event
 * manager is cleared, and only after that is the command acknowledged through the heartbeat.
 */
package com.briviro.command;

import android.content.Context;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.heartbeat.HeartBeatManager;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.timemanage.commands.CommandAddTimeManageEventBean;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;

public class CommandAddTimeManageEvent implements CommandInter {

	@Override
	public boolean isMain() {
		return false;
	}

	@Override
	public void execute(String content) {
		LogUtils.d("");
		Context ctx = MainApplication.getContext();

		CommandAddTimeManageEventBean bean = GsonUtils.fromJson(content, CommandAddTimeManageEventBean.class);

		// The event's fields are read from the top level of the command JSON, alongside the uuid,
		// not from a nested object.
		TimeEvent event = GsonUtils.fromJson(content, TimeEvent.class);
		EventTimeDBOpenHelper.getInstance(ctx).inserEvent(event);
		EventTimeManager.getInstance(ctx).clean();

		HeartBeatManager.getInstance().sendCommand(bean.getCommandUuid());
	}

}
