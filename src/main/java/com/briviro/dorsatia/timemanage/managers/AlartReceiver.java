/*
 * Handles the broadcast fired by a scheduled alarm for a time event. It looks up the event id from
 * the intent in the event database. When the event is found, it shows and sounds the alert and
 * schedules the next occurrence, because each alarm is set for one firing only.
 */
package com.briviro.dorsatia.timemanage.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briviro.dorsatia.base.utils.local.CurrentRunningInfoUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.timemanage.models.TimeEvent;
import com.briviro.dorsatia.timemanage.ui.activitys.AlartTimeEventActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlartReceiver extends BroadcastReceiver {
    /**
     * Repeat intervals in milliseconds: 86,400,000 for a day and 604,800,000 for a week.
     */
    final long diff24Hours = 24 * 60 * 60 * 1000;
    final  long diff7Day = 7 * 24 * 60 * 60 * 1000;
    private  SimpleDateFormat nowFormat = new SimpleDateFormat("mm:ss");

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.d("timeEvent","AlartReceiver------------");
        LogUtils.f("timeEventtime---====" + nowFormat.format(new Date(TimeUtil.getMinuteTime(System.currentTimeMillis()))));
        if (intent != null) {
            // The id is -1 when the extra is missing; the database lookup then decides whether
            // anything happens.
            int evntId = intent.getIntExtra("TimeEventId",-1);
            TimeEvent timeEvent = EventTimeDBOpenHelper.getInstance(context).getEventById(evntId);
            if (timeEvent !=null){
                showAlart(context, timeEvent);
                setNextAlart(context, timeEvent);
            }
            LogUtils.d("timeEvent","intent.getSerializableExtra(TimeEvent)====null");
        }
    }

    /**
     * Keeps the CPU awake and plays the looping sound when the event's alarm flag is 1. If the app
     * is not open, it brings the app up by its action, then opens the alert screen with the event
     * text and both flags.
     */
    private void showAlart(Context context, TimeEvent timeEvent) {
        LogUtils.d("showAlert---");
        AlarmAlertWakeLock. acquireCpuWakeLock(context);
        if (timeEvent.getIsAlarm() == 1) {
            LogUtils.d("getIsAlarm() == 1");
            AlartEventPaly.getInstance(context).startPaly(timeEvent.getMuteForcedRinging());
        }
        if (!CurrentRunningInfoUtils.isAppOpen()){
            Intent i = new Intent();
            // A receiver context has no task of its own, so the new-task flag is needed to start
            // an activity from it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction("com.briviro.dorsatia.child");
            context.startActivity(i);
        }
        Intent dialogIntent = new Intent(context, AlartTimeEventActivity.class);
        dialogIntent.putExtra("Content", timeEvent.getEventDescription());
        dialogIntent.putExtra("isAlart", timeEvent.getIsAlarm());
        dialogIntent.putExtra("muteForcedRinging",timeEvent.getMuteForcedRinging());
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(dialogIntent);

    }
    /**
     * Week 0 repeats after 24 hours and any other week value after 7 days, both added to the time
     * weekOfTimeDB gives for now; the alarm keeps the event id, so it replaces the one that just
     * fired.
     */
    private void setNextAlart(Context context,TimeEvent timeEvent) {
        if (timeEvent.getWeek() == 0) {
            AlartTimeManagers.getInstance(context).setApiAlartTime(timeEvent.getEventId(), TimeUtil.weekOfTimeDB(System.currentTimeMillis(),   timeEvent.getWeek(),   timeEvent.getStartTime()) + diff24Hours);
        } else {
            AlartTimeManagers.getInstance(context).setApiAlartTime(timeEvent.getEventId(), TimeUtil.weekOfTimeDB(System.currentTimeMillis(),  timeEvent.getWeek(),  timeEvent.getStartTime()) + diff7Day);
        }
    }
}
