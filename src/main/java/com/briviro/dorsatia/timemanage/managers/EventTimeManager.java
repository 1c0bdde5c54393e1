/*
 * Keeps an in-memory copy of all stored time events, loaded once when the singleton is built, and
 * uses it to schedule or cancel every event's alarm in bulk through AlartTimeManagers. allEvents
 * is assigned only in the constructor, so events written to the database later are not seen until
 * clean or clearData drops the instance and getInstance builds a new one.
 */
package com.briviro.dorsatia.timemanage.managers;

import android.content.Context;

import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.timemanage.models.TimeEvent;

import java.util.ArrayList;
import java.util.List;

public class EventTimeManager {
    private static EventTimeManager eventTimeManager;

    private Context context;

    /**
     * Replaced in the constructor by the list from getAllTimeEvent, which is empty rather than
     * null when the query fails.
     */
    private List<TimeEvent> allEvents = new ArrayList<>();

    private EventTimeManager(Context context) {
        this.context = context.getApplicationContext();
        allEvents = EventTimeDBOpenHelper.getInstance(context).getAllTimeEvent();
    }


    public static EventTimeManager getInstance(Context context) {
        if (eventTimeManager == null) {
            synchronized (EventTimeManager.class) {
                if (eventTimeManager == null) {
                    eventTimeManager = new EventTimeManager(context);
                }
            }
        }
        return eventTimeManager;
    }


    /**
     * Reaches AlartTimeManagers with the context argument, not the stored one; with an empty cache
     * nothing is scheduled.
     */
    public void addAlartEvent(Context context){
         if (CollectionUtils.isNotEmpty(allEvents)){
             for (TimeEvent timeEvent:allEvents){
                 LogUtils.d("timeEvent","addAlartEvent--serviceOncreat");
                 AlartTimeManagers.getInstance(context).setAlartEvent(timeEvent);
             }
         }
    }

    public void deletAllAlart(){
        if (CollectionUtils.isNotEmpty(allEvents)){
            for (TimeEvent timeEvent:allEvents){
                AlartTimeManagers.getInstance(context).deletAlartEvent(timeEvent.getEventId());
            }
        }
    }

    public void clean() {
        eventTimeManager = null;
    }

    /**
     * Empties the table and drops the instance, but alarms already scheduled stay in place.
     */
    public void clearData() {
        EventTimeDBOpenHelper.getInstance(context).clean();
        eventTimeManager = null;
    }
}
