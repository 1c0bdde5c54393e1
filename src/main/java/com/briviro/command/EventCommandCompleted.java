/*
 * Relays a completion notice: the raw JSON is logged, parsed into an EventCommandCompletedBean and
 * posted on the default EventBus, with no heartbeat acknowledgement.
 */
package com.briviro.command;

import com.briviro.dorsatia.base.utils.local.GsonUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.heartbeat.command.CommandInter;
import com.briviro.dorsatia.parent.models.msg.EventCommandCompletedBean;

import de.greenrobot.event.EventBus;

public class EventCommandCompleted implements CommandInter {

	@Override
	public boolean isMain() {
		return false;
	}

	@Override
	public void execute(String content) {
		LogUtils.d(content);
		EventCommandCompletedBean bean = GsonUtils.fromJson(content,EventCommandCompletedBean.class);
		EventBus.getDefault().post(bean);
	}

}
