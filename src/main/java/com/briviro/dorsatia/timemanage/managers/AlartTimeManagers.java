/*
 * Schedules, cancels and reschedules wake-up alarms for time events through AlarmManager, with one
 * pending broadcast per event id aimed at AlartReceiver. setAlartEvent turns an event's week and
 * start time into the next firing time and passes it to setApiAlartTime. AlartReceiver also calls
 * setApiAlartTime to chain each following firing. setAlartEvent, deletAlartEvent and
 * updataAlartEvent do nothing when the package name contains "parent".
 */
package com.briviro.dorsatia.timemanage.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.timemanage.models.TimeEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlartTimeManagers {
    private static AlartTimeManagers alartTimeManagers;

    private Context context;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    final long diff24Hours = 24 * 60 * 60 * 1000;
    final  long diff7Day = 7 * 24 * 60 * 60 * 1000;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private AlartTimeManagers(Context context) {
        // Keeps the application context, so the shared instance does not hold on to whichever
        // context first asked for it.
        this.context = context.getApplicationContext();
    }

    public static AlartTimeManagers getInstance(Context context) {
        if (alartTimeManagers == null) {
            synchronized (AlartTimeManagers.class) {
                if (alartTimeManagers == null) {
                    alartTimeManagers = new AlartTimeManagers(context);
                }
            }
        }
        return alartTimeManagers;
    }

    public void setAlartEvent(TimeEvent timeEvent) {
        if (!MainApplication.getContext().getPackageName().contains("parent")) {
            LogUtils.d("timeEvent","time=="+sdf.format(new Date( TimeUtil.weekOfTimeDB(System.currentTimeMillis(), timeEvent.getWeek(), timeEvent.getStartTime()))));
            // A computed time that has already passed is moved on by one day for week 0, or by one
            // week otherwise. For example, with week 0 and a time one hour ago, the alarm goes off
            // 23 hours from now. A time still ahead is used as it is.
            if ( TimeUtil.weekOfTimeDB(System.currentTimeMillis(), timeEvent.getWeek(), timeEvent.getStartTime()) < System.currentTimeMillis()) {
                if (timeEvent.getWeek() == 0) {
                    setApiAlartTime(timeEvent.getEventId(), TimeUtil.weekOfTimeDB(System.currentTimeMillis(),   timeEvent.getWeek(),   timeEvent.getStartTime()) + diff24Hours);
                } else {
                    setApiAlartTime(timeEvent.getEventId(), TimeUtil.weekOfTimeDB(System.currentTimeMillis(),  timeEvent.getWeek(),  timeEvent.getStartTime()) + diff7Day);
                }
            } else {
                if (timeEvent.getWeek() == 0) {
                    setApiAlartTime(timeEvent.getEventId(), TimeUtil.weekOfTimeDB(System.currentTimeMillis(),   timeEvent.getWeek(),   timeEvent.getStartTime()));
                } else {
                    setApiAlartTime(timeEvent.getEventId(), TimeUtil.weekOfTimeDB(System.currentTimeMillis(),  timeEvent.getWeek(),  timeEvent.getStartTime()));
                }
            }
        }

    }
    public void setApiAlartTime(int timeEventId, long time) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.kidcare.alart.time");
        intent.setClass(context, AlartReceiver.class);
        intent.putExtra("TimeEventId", timeEventId);
        // Using the event id as the request code gives each event its own pending broadcast, and
        // the cancel-current flag cancels any earlier one for that id, so a new schedule
        // supersedes the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),timeEventId, intent,  PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep; set fires
        // once, so the receiver has to schedule the following firing.
        alarmManager.set(AlarmManager.RTC_WAKEUP,time, pendingIntent);
    }

    public void deletAlartEvent(int timeEventId) {
        if (!MainApplication.getContext().getPackageName().contains("parent")) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Same action, target class and request code as in setApiAlartTime, so this matches
            // that event's pending broadcast; extras do not count when intents are compared.
            Intent intent = new Intent("com.kidcare.alart.time");

            intent.setClass(context, AlartReceiver.class);

            pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), timeEventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    public void updataAlartEvent(TimeEvent timeEvent) {
        if (!MainApplication.getContext().getPackageName().contains("parent")) {
            // Cancelling first and then scheduling leaves only the alarm for the event's new
            // settings.
            deletAlartEvent(timeEvent.getEventId());
            setAlartEvent(timeEvent);
        }
    }
}
