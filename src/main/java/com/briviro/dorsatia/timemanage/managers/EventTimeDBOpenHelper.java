/*
 * Stores time events in one SQLite table and keeps the alarm schedule in step with it: each
 * insert, update or delete is followed by the matching call on AlartTimeManagers. Every public
 * read or write takes the lock from ReentrantLockManager, opens the database, and in a finally
 * block closes it and releases the lock, so calls from different threads run one at a time and no
 * connection stays open between calls. Rows are matched by eventId, and inserEvent becomes an
 * update when a row with that eventId already exists. Failures are reported through ExceptionUtil
 * and end in empty or null results, except in clean.
 */
package com.briviro.dorsatia.timemanage.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.local.LogUtils;
import com.briviro.dorsatia.base.utils.local.ReentrantLockManager;
import com.briviro.dorsatia.timemanage.models.TimeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTimeDBOpenHelper extends SQLiteOpenHelper {

    /**
     * Single shared instance, created lazily by getInstance; the private constructor forces every
     * caller through it.
     */
    private static EventTimeDBOpenHelper eventTimeDBOpenHelper;

    private Context context;

    static final String  DATABASE_NAME ="timeEvent.db";
    /**
     * Databases created at version 1 lack the muteForcedRinging column; onUpgrade adds it when
     * such a database is opened at this version.
     */
    static final int DATABASE_VERSION = 2;

    /**
     * Both the superclass and the field get the application context, so the long-lived singleton
     * does not keep an Activity or other short-lived Context reachable.
     */
    private EventTimeDBOpenHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    /**
     * The unsynchronized null test skips locking once the instance exists, and the second test
     * inside the class lock stops two threads that both saw null from each creating one. Only the
     * context passed on the first call is ever used.
     */
    public static EventTimeDBOpenHelper getInstance(Context context) {
        if (eventTimeDBOpenHelper == null) {
            synchronized (EventTimeDBOpenHelper.class) {
                if (eventTimeDBOpenHelper == null) {
                    eventTimeDBOpenHelper = new EventTimeDBOpenHelper(context);
                }
            }
        }
        return eventTimeDBOpenHelper;
    }

    /**
     * Column names; the value of tb_name is also used as the table name itself, so the table is
     * literally called "tb_name".
     */
    private final String _id = "_id";
    private final String tb_name = "tb_name";
    private final String eventId = "eventId";
    private final String childDeviceId = "childDeviceId";
    private final String eventDescription = "eventDescription";
    private final String startTime = "startTime";
    private final String endTime = "endTime";
    private final String isRepetitionDays = "isRepetitionDays";
    private final String muteForcedRinging = "muteForcedRinging";
    private final String isAlarm = "isAlarm";
    private final String week = "week";
    private final String createTime = "createTime";
    private final String updateTime = "updateTime";


    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run without error when the table is already there. _id is
        // autoincrement and never read here; lookups, updates and deletes all match on eventId,
        // which has no unique constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tb_name + " (" + _id
                + " integer primary key autoincrement, " + eventId
                + " integer,"+ childDeviceId
                + " text, "+ eventDescription
                + " text,"+startTime
                + " text,"+endTime
                + " text,"+isRepetitionDays
                + " text, "+muteForcedRinging
                + " int, "+isAlarm
                + " integer, "+week
                + " integer,"+createTime
                + " text,"+updateTime
                + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.f(DATABASE_NAME + "升级" + oldVersion + "----" + newVersion);
        // Only an upgrade from version 1 changes the schema, adding muteForcedRinging with default
        // 0 so existing rows read back as 0; any other old version leaves the table as it is.
        if (oldVersion == 1) {
            db.execSQL("alter table " + tb_name + " add " + muteForcedRinging + " int default 0");
        }
    }


    /**
     * Reports whether any row has the same eventId as timeEvent; a query error is reported and
     * treated as not found, which sends inserEvent down the insert path.
     */
    private boolean isExist(TimeEvent timeEvent) {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        Cursor cursor=null;
        boolean result=false;
        try {
            db = getWritableDatabase();
            cursor = db.query(tb_name, null,
                    eventId + "= ?",
                    new String[]{ timeEvent.getEventId() + ""},
                    null, null, null);
            if (cursor.moveToNext()) {
                result =  true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.send(e);
            return result;
        }finally {
            closeConnect(db,cursor);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return result;
    }

    /**
     * If a row with this eventId exists, updataTimeEvent rewrites it and updates its alarm;
     * otherwise a new row is inserted and its alarm scheduled.
     */
    public void inserEvent(TimeEvent timeEvent) {
        if (isExist(timeEvent)){
            updataTimeEvent(timeEvent);
        }else {
            ReentrantLockManager.getInstance().getmReentrantLock().lock();
            SQLiteDatabase db = null;
            try {

                db = getWritableDatabase();
                String sql = "INSERT INTO " + tb_name
                        + "(" + eventId
                        + " , "+ childDeviceId
                        + " , "+ eventDescription
                        + " , "+startTime
                        + " , "+endTime
                        + " , "+isRepetitionDays
                        + " , "+muteForcedRinging
                        + ","+isAlarm
                        + " , "+week
                        + " , "+createTime
                        + " , "+updateTime
                        + ")VALUES(?,?,?,?,?,?,?,?,?,?,?)";

                // Values are bound by position, so their order must match the eleven column names
                // listed in the INSERT statement.
                db.execSQL(sql, new Object[]{
                        timeEvent.getEventId(),
                        timeEvent.getChildDeviceId(),
                        timeEvent.getEventDescription(),
                        timeEvent.getStartTime(),
                        timeEvent.getEndTime(),
                        timeEvent.getIsRepetitionDays(),
                        timeEvent.getMuteForcedRinging(),
                        timeEvent.getIsAlarm(),
                        timeEvent.getWeek(),
                        timeEvent.getCreateTime() ==null ? 0L:timeEvent.getCreateTime(),
                        timeEvent.getUpdateTime() ==null ? 0L:timeEvent.getUpdateTime(),
                });

                // The alarm is scheduled only after the row was written; if execSQL throws, the
                // catch block skips it.
                AlartTimeManagers.getInstance(context).setAlartEvent(timeEvent);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtil.send(e);
            }finally {
                closeConnect(db,null);
                ReentrantLockManager.getInstance().getmReentrantLock().unlock();
            }
        }

    }

    /**
     * Builds one TimeEvent per row in the order the query returns them; the result is an empty
     * list when the table is empty or the query fails.
     */
    public List<TimeEvent> getAllTimeEvent(){
        List<TimeEvent> list = new ArrayList<>();
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            // The cursor indexes below follow this array's order, so eventId, placed last, is read
            // with getInt(10).
            String[] columns = {childDeviceId,eventDescription,startTime,endTime,isRepetitionDays,muteForcedRinging,isAlarm,week,createTime,updateTime,eventId};
            cursor = db.query(tb_name, columns,
                    null, null, null, null, null);

            while (cursor.moveToNext()) {
                TimeEvent info = new TimeEvent();

                info.setChildDeviceId(cursor.getString(0));
                info.setEventDescription(cursor.getString(1));
                info.setStartTime(cursor.getString(2));
                info.setEndTime(cursor.getString(3));
                info.setIsRepetitionDays(cursor.getInt(4));
                info.setMuteForcedRinging(cursor.getInt(5));
                info.setIsAlarm(cursor.getInt(6));
                info.setWeek(cursor.getInt(7));
                info.setCreateTime(cursor.getLong(8));
                info.setUpdateTime(cursor.getLong(9));
                info.setEventId(cursor.getInt(10));

                list.add(info);
            }
        } catch (Exception e) {
             ExceptionUtil.send(e);
             e.printStackTrace();
        }finally {
            closeConnect(db,cursor);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return list;
    }

    public Map<Integer, List<TimeEvent>> getAllTimeEventByWeek(){
        Map<Integer, List<TimeEvent>> map = new HashMap<>();
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            // Fills keys 1 to 7 inclusive; a row whose week is 0 matches every day and appears in
            // all seven lists, while a row with week 3 appears only under key 3.
            for (int i = 1; i < 8; i++) {
                List<TimeEvent> list = new ArrayList<>();

                String[] columns = {childDeviceId,eventDescription,startTime,endTime,isRepetitionDays,muteForcedRinging,isAlarm,week,createTime,updateTime,eventId};

                cursor = db.query(tb_name, columns,
                        week + " = ? or "+week+" = ?", new String[]{i+"","0"}, null, null, null);

                while (cursor.moveToNext()) {
                    TimeEvent info = new TimeEvent();

                    info.setChildDeviceId(cursor.getString(0));
                    info.setEventDescription(cursor.getString(1));
                    info.setStartTime(cursor.getString(2));
                    info.setEndTime(cursor.getString(3));
                    info.setIsRepetitionDays(cursor.getInt(4));
                    info.setMuteForcedRinging(cursor.getInt(5));
                    info.setIsAlarm(cursor.getInt(6));
                    info.setWeek(cursor.getInt(7));
                    info.setCreateTime(cursor.getLong(8));
                    info.setUpdateTime(cursor.getLong(9));
                    info.setEventId(cursor.getInt(10));

                    list.add(info);

                }
                // each day's cursor is replaced by the next query, so close it here
                cursor.close();
                // Each day's list is ordered by TimeEvent's natural ordering, which needs
                // TimeEvent to be Comparable.
                Collections.sort(list);
                map.put(i,list);
            }
        } catch (Exception e) {
            ExceptionUtil.send(e);
            e.printStackTrace();
        }finally {
            // If an exception stops the loop midway, this closes that day's cursor; days already
            // put stay in the returned map, so a failure can yield fewer than seven keys.
            closeConnect(db,cursor);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return map;
    }

    /**
     * Returns null when no row has this eventId; if several rows do, the last one read wins,
     * because each pass of the loop replaces timeEvent.
     */
    public TimeEvent getEventById(int eventid){
        TimeEvent timeEvent=null;
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();

                // eventId is not selected because it equals the argument, which is set directly on
                // the result.
                String[] columns = {childDeviceId,eventDescription,startTime,endTime,isRepetitionDays,muteForcedRinging,isAlarm,week,createTime,updateTime};

                cursor = db.query(tb_name, columns,
                        eventId + "= ?", new String[]{eventid+""}, null, null, null);

                while (cursor.moveToNext()) {
                    timeEvent = new TimeEvent();
                    timeEvent.setEventId(eventid);
                    timeEvent.setChildDeviceId(cursor.getString(0));
                    timeEvent.setEventDescription(cursor.getString(1));
                    timeEvent.setStartTime(cursor.getString(2));
                    timeEvent.setEndTime(cursor.getString(3));
                    timeEvent.setIsRepetitionDays(cursor.getInt(4));
                    timeEvent.setMuteForcedRinging(cursor.getInt(5));
                    timeEvent.setIsAlarm(cursor.getInt(6));
                    timeEvent.setWeek(cursor.getInt(7));
                    timeEvent.setCreateTime(cursor.getLong(8));
                    timeEvent.setUpdateTime(cursor.getLong(9));

                }

        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.send(e);
        }finally {
            closeConnect(db,cursor);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return timeEvent;
    }

    /**
     * Rewrites seven columns of every row with this eventId; childDeviceId, createTime and
     * updateTime keep their stored values. When no row matches, nothing changes in the table, but
     * the alarm update still runs.
     */
    public void updataTimeEvent(TimeEvent timeEvent){
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(eventDescription,timeEvent.getEventDescription());
            values.put(startTime, timeEvent.getStartTime());
            values.put(endTime, timeEvent.getEndTime());
            values.put(isAlarm, timeEvent.getIsAlarm());
            values.put(muteForcedRinging, timeEvent.getMuteForcedRinging());
            values.put(isRepetitionDays, timeEvent.getIsRepetitionDays());
            values.put(week, timeEvent.getWeek());
            db.update(tb_name, values, eventId + " = ?", new String[]{
                    timeEvent.getEventId() + ""
            });

            AlartTimeManagers.getInstance(context).updataAlartEvent(timeEvent);

        } catch (Exception e) {
            e.printStackTrace();
            ExceptionUtil.send(e);
        }finally {
            closeConnect(db,null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * Deletes rows by eventId and cancels the alarm for that id; the catch block calls
     * deletAlartEvent as well, so cancelling the alarm is still attempted when the database delete
     * throws.
     */
    public void deletEvent(int id){
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete(tb_name, eventId + " = ?",
                    new String[]{id + ""});
            AlartTimeManagers.getInstance(context).deletAlartEvent(id);
        } catch (Exception e) {
            ExceptionUtil.send(e);
            AlartTimeManagers.getInstance(context).deletAlartEvent(id);
            e.printStackTrace();
        }finally {
            closeConnect(db,null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * Deletes every row but leaves scheduled alarms as they are; with no catch block, a database
     * error reaches the caller after the finally block has closed the database and released the
     * lock.
     */
    public void clean(){
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete(tb_name, null, null);
        }finally {
            closeConnect(db,null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }


    /**
     * Closes the cursor before the database it came from, and either argument may be null; the
     * next getWritableDatabase call reopens the database.
     */
    private void closeConnect(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) cursor.close();
        if (db != null) db.close();
    }

}
