/*
 * Logs an incoming message, casts it to EventCommandCompleted and posts it on the default EventBus
 * for any registered subscriber.
 */
package com.briviro.dorsatia.parent.command;

import android.content.Context;

import com.briviro.dorsatia.base.net.command.CommandAsyn;
import com.briviro.dorsatia.base.net.message.Message;
import com.briviro.dorsatia.base.utils.local.LogUtil;
import com.briviro.dorsatia.parent.models.msg.EventCommandCompleted;

import de.greenrobot.event.EventBus;

public class EventCommandCompletedAsyn implements CommandAsyn {
    @Override
    public void execute(Context context, Message msg) {
        LogUtil.d(msg);
        // A message of any other type throws ClassCastException here.
        EventCommandCompleted emsg = (EventCommandCompleted) msg;
        EventBus.getDefault().post(emsg);
    }
}
