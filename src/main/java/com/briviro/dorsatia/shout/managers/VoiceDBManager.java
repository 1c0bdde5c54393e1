/*
 * Keeps voice message metadata in a single SQLite table in which each row is identified by a
 * unique file name, through a process-wide singleton built on SQLiteOpenHelper. Every operation
 * takes the shared ReentrantLockManager lock, opens the writable database, runs one statement, and
 * then closes the cursor and database in finally. insertVoice calls getVoice and then either
 * updateVoice or insert, and each of these takes and releases the lock separately. Most write
 * methods log exceptions and return normally, getAll reports SQLite errors, and getVoice and clean
 * let exceptions propagate after cleanup.
 */
package com.briviro.dorsatia.shout.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.briviro.dorsatia.base.utils.local.ReentrantLockManager;
import com.briviro.dorsatia.base.utils.third.UmengErrorUtil;
import com.briviro.dorsatia.shout.models.Voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Column-name fields are reused in schema creation, ContentValues keys and query projections, so
 * renaming one changes all three together.
 */
public class VoiceDBManager extends SQLiteOpenHelper {
    //表名
    final String tb_name = "Voice";
    //主键
    final String id = "_id";
    //消息来源去向
    final String fromto = "fromto";
    //消息状态
    final String status = "status";
    //消息类型
    final String chatType = "chatType";
    //文件名
    final String fileName = "fileName";
    //是否已听
    final String listen = "listen";
    //文件总时长
    final String fileRunningTime = "fileRunningTime";
    //创建时间
    final String createTime = "createTime";
    //数据库版本号
    static final int DATABASE_VERSION = 1;

    //数据库名字
    static final String DATABASE_NAME = "dorsatia-voice.db";

    /**
     * A single shared instance; the lock, not SQLiteOpenHelper, is what serializes access to the
     * database.
     */
    private static VoiceDBManager voiceDBManager;

    private VoiceDBManager(Context context) {
        // The application context is used so the singleton does not hold on to whatever component
        // first called getInstance.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static VoiceDBManager getInstance(Context context) {
        if (voiceDBManager == null) {
            synchronized (VoiceDBManager.class) {
                if (voiceDBManager == null) {
                    voiceDBManager = new VoiceDBManager(context);
                }
            }
        }
        return voiceDBManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // fileName is NOT NULL UNIQUE, so inserting a second row with the same file name fails
        // with a constraint error, and insert reports that by returning false.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tb_name + " (" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + fromto + " integer," + status + " integer," + chatType + " integer," + fileName + " text NOT NULL UNIQUE," + listen + " integer," + fileRunningTime + " integer," + createTime + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * 存在就更新，不存在就插入
     *
     * @param voice
     */
    public void insertVoice(Voice voice) {
        // Upsert keyed on file name: an existing row is overwritten with every field of voice;
        // otherwise a new row is added.
        if (getVoice(voice.getFileName())) {
            updataVoice(voice);
        } else {
            insert(voice);
        }
    }

    /**
     * 插入
     *
     * @param voice
     * @return
     */
    public boolean insert(Voice voice) {
        // The lock is taken before the try, so the unlock in finally only runs once the lock is
        // actually held.
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        boolean load = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            String sql = "INSERT INTO Voice(fromto , status , chatType , fileName , listen , fileRunningTime , createTime)"
                    + "VALUES(?,?,?,?,?,?,?)";
            // Bind values must follow the column order in the SQL above; listen is written as 1 or
            // 0.
            db.execSQL(sql,
                    new Object[]{voice.getFromto(),
                            voice.getStatus(),
                            voice.getMessageType(),
                            voice.getFileName(),
                            voice.isListen() ? 1 : 0,
                            voice.getFileRunningTime(),
                            voice.getCreateTime()}
            );
            load = true;
        } catch (Exception e) {
            // Any failure, including a duplicate file name, yields false instead of an exception.
            load = false;
            e.printStackTrace();
        } finally {
            closeConnect(db, null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return load;
    }

    /**
     * 删除指定语音
     *
     * @param voice
     */
    public boolean delet(Voice voice) {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        boolean load = false;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Because fileName is unique, at most one row is removed; true is returned even when
            // no row matched.
            db.delete(tb_name, "fileName=?", new String[]{voice.getFileName()});
            load = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnect(db, null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return load;
    }

    /**
     * 更新语音听的状态
     *
     * @param voice
     */
    public void updataListen(Voice voice) {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the listen column changes; if no row has this file name, the update affects
            // nothing and reports no error.
            values.put(listen, voice.isListen());
            db.update(tb_name, values, "fileName=?", new String[]{voice.getFileName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnect(db, null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * 更新发送状态
     *
     * @param voiceFileName 语音文件名
     * @param sendStatus 发送状态
     */
    public void updataSend(String voiceFileName, int sendStatus) {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(status, sendStatus);
            // Only the send status changes; an unknown file name updates no rows.
            db.update(tb_name, values, "fileName=?", new String[]{voiceFileName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnect(db, null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * 更新语音状态
     *
     * @param voice
     */
    public void updataVoice(Voice voice) {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(fromto, voice.getFromto());
            values.put(status, voice.getStatus());
            values.put(chatType, voice.getMessageType());
            // fileName is also the match key, so it is written back unchanged.
            values.put(fileName, voice.getFileName());
            values.put(listen, voice.isListen() ? 1 : 0);
            values.put(fileRunningTime, voice.getFileRunningTime());
            values.put(createTime, voice.getCreateTime());
            db.update(tb_name, values, "fileName=?", new String[]{voice.getFileName()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeConnect(db, null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * 得到所有的语音记录
     *
     * @return
     */
    public List<Voice> getAll() {
        List<Voice> voices = new ArrayList<>();
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The getter indexes below follow this projection order: fromto 0, status 1, chatType
            // 2, fileName 3, listen 4, fileRunningTime 5, createTime 6.
            c = db.query(tb_name, new String[]{fromto, status, chatType, fileName, listen, fileRunningTime, createTime}, null, null, null, null, null);
            while (c.moveToNext()) {
                Voice voice = new Voice();
                voice.setFromto(c.getInt(0));
                voice.setStatus(c.getInt(1));
                voice.setMessageType(c.getInt(2));
                voice.setFileName(c.getString(3));
                // Any nonzero stored value counts as listened.
                voice.setListen(c.getInt(4) != 0);
                voice.setFileRunningTime(c.getInt(5));
                // createTime is read back as a long even though the column is declared as text.
                voice.setCreateTime(c.getLong(6));
                voices.add(voice);
            }
        } catch (SQLiteException e) {
            // 如果日后修改了表的字段，这可能会引起错误 需要卸载后安装
            String errorMsg = "tb_name = " + tb_name + fromto + " = " + fromto
                    + status + " = " + status
                    + chatType + " = " + chatType
                    + fileName + " = " + fileName
                    + listen + " = " + listen
                    + fileRunningTime + " = "
                    + fileRunningTime + createTime
                    + " = " + createTime;
            // Only SQLiteException is caught; the error is reported and the rows collected before
            // the failure are still returned, which may be an empty list.
            UmengErrorUtil.reportError(errorMsg);
        } finally {
            closeConnect(db, c);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return voices;
    }

    /**
     * 根据语音名判断语音是否存在
     *
     * @param voiceFileName
     */
    public boolean getVoice(String voiceFileName) {
        Cursor c = null;
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        boolean isExist;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // All columns are fetched, but only whether a row exists is used.
            c = db.query(tb_name, null, "fileName=?", new String[]{voiceFileName}, null, null, null, null);
            // moveToNext returns true when at least one row matched; for example, a name that was
            // never inserted returns false.
            isExist = c.moveToNext();
        } finally {
            // There is no catch, so a database error reaches the caller after the cursor, database
            // and lock are released.
            closeConnect(db, c);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
        return isExist;
    }

    /**
     * 清空语音数据库
     */
    public void clean() {
        ReentrantLockManager.getInstance().getmReentrantLock().lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // A null where clause deletes every row.
            db.delete(tb_name, null, null);
        } finally {
            closeConnect(db, null);
            ReentrantLockManager.getInstance().getmReentrantLock().unlock();
        }
    }

    /**
     * The cursor is closed before its database; closing the database after each call means the
     * next call reopens it through getWritableDatabase.
     */
    public void closeConnect(SQLiteDatabase db, Cursor c) {
        if (c != null) {
            c.close();
        }
        if (db != null) {
            db.close();
        }
    }

}
