/*
 * Applies a delete-event command: removes the event by id, clears the EventTimeManager, then
 * acknowledges the command UUID.
 */
package com.briviro.dorsatia.timemanage.commands;

import android.content.Context;

import com.briviro.dorsatia.base.net.command.CommandAsyn;
import com.briviro.dorsatia.base.net.config.HeartBeatUtil;
import com.briviro.dorsatia.base.net.message.Message;
import com.briviro.dorsatia.timemanage.managers.EventTimeDBOpenHelper;
import com.briviro.dorsatia.timemanage.managers.EventTimeManager;

public class CommandDeleteTimeManageAsyn implements CommandAsyn {

	public CommandDeleteTimeManageAsyn() {
	}

	@Override
	public void execute(Context context, Message msg) {
		// The cast assumes the dispatcher pairs this handler with CommandDeleteTimeManageEvent;
		// any other Message type throws ClassCastException.
		CommandDeleteTimeManageEvent commandDeleteTimeManageEvent = (CommandDeleteTimeManageEvent) msg;
		// 数据库删除该事件记录
		EventTimeDBOpenHelper.getInstance(context).deletEvent(commandDeleteTimeManageEvent.getEventId());
		// Cleared after the delete so the manager does not keep the removed event.
		EventTimeManager.getInstance(context).clean();
		// 向服务器反馈命令的执行情况
		HeartBeatUtil.sendCommand(commandDeleteTimeManageEvent.getCommandUuid());
	}

}
