/*
 * Keeps a local SQLite table of apps, keyed by a unique package name and each tagged with a group
 * type, behind one shared SQLiteOpenHelper. insertAllApp stamps the group type onto each app and
 * upserts it through isExist, then updata or insertApp; getAllApp reads one group back;
 * updataAppGroupType moves every row from one group to another. Public methods lock on the class
 * so these steps don't interleave, and each private step opens the writable database and closes it
 * in finally. Failures go to ExceptionUtil.send and are swallowed, so callers see an empty list,
 * false or no change instead of an exception.
 */
package com.briviro.dorsatia.parent.ios.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briviro.dorsatia.base.template.MainApplication;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.parent.ios.models.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class ChildIosAppDBManager extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "ChildIosApp.db";
    static final int DATABASE_VERSION = 1;
    /**
     * Table and column names; onCreate and every query build their SQL from these strings.
     */
    final String tb_name = "IosAPP";
    final String id = "_id";
    final String appPackage = "appPackage";
    final String appName = "appName";
    final String iconUrl = "iconUrl";
    final String status = "status";
    final String groupType = "groupType";

    private ChildIosAppDBManager(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static ChildIosAppDBManager childIosAppDBManager = null;

    /**
     * Only the first caller's context is used to build the instance; later context arguments are
     * ignored.
     */
    public static ChildIosAppDBManager getInstance(Context context) {
        if (childIosAppDBManager == null) {
            synchronized (ChildIosAppDBManager.class) {
                if (childIosAppDBManager == null) {
                    childIosAppDBManager = new ChildIosAppDBManager(context);
                }
            }
        }

        return childIosAppDBManager;
    }

    /**
     * 插入一组数据
     */
    public void insertAllApp(List<BaseApp> iosAppList, int groupType) {
        // The class lock stops the check-then-insert in insertIfExist from racing with another
        // upsert of the same package.
        synchronized (ChildIosAppDBManager.class) {
            if (CollectionUtils.isNotEmpty(iosAppList)) {
                for (BaseApp iosApp : iosAppList) {
                    // Changes the caller's objects: each app keeps the new group type after this
                    // call.
                    iosApp.setGroupType(groupType);
                    insertIfExist(iosApp);
                }
            }
        }
    }

    /**
     * 如果存在更新，不存在添加
     */
    private void insertIfExist(BaseApp iosApp) {
        // Existence is decided by appPackage alone, so an app already stored under another group
        // type is updated and moved into this one.
        if (isExist(iosApp)) {
            updata(iosApp);
        } else {
            insertApp(iosApp);
        }
    }

    private void insertApp(BaseApp iosApp) {
        SQLiteDatabase db = null;
        try {

            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(appPackage, iosApp.getAppPackage());
            values.put(appName, iosApp.getAppName());
            values.put(iconUrl, iosApp.getIconUrl());
            values.put(groupType, iosApp.getGroupType());
            values.put(status, iosApp.getStatus());
            // appPackage is UNIQUE, so inserting a package that is already present makes
            // SQLiteDatabase.insert return -1 without adding a row.
            db.insert(tb_name, null, values);
        } catch (Exception e) {
            ExceptionUtil.send(e);
        } finally {
            closeConnect(db, null);
        }
    }

    private void updata(BaseApp iosApp) {
        SQLiteDatabase db = null;
        try {

            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(appPackage, iosApp.getAppPackage());
            values.put(appName, iosApp.getAppName());
            values.put(iconUrl, iosApp.getIconUrl());
            values.put(groupType, iosApp.getGroupType());
            values.put(status, iosApp.getStatus());
            // Matches on the unique appPackage, so at most one row changes.
            db.update(tb_name, values, appPackage + "=?", new String[]{iosApp.getAppPackage()});
        } catch (Exception e) {
            ExceptionUtil.send(e);
        } finally {
            closeConnect(db, null);
        }
    }


    private boolean isExist(BaseApp iosApp) {
        boolean isExist = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {

            db = getWritableDatabase();
            cursor = db.query(tb_name, null, appPackage + "=?", new String[]{iosApp.getAppPackage()}, null, null, null, null);
            // Any matching row means the package exists. If the query fails, isExist stays false
            // and insertIfExist falls through to insertApp.
            if (cursor.moveToNext()) {
                isExist = true;
            }
        } catch (Exception e) {
            ExceptionUtil.send(e);
        } finally {
            closeConnect(db, cursor);
        }

        return isExist;
    }


    /**
     * 获取所有的数据
     */
    public ArrayList<BaseApp> getAllApp(int groupType) {
        ArrayList<BaseApp> unControlApp = new ArrayList<>();
        synchronized (ChildIosAppDBManager.class) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getWritableDatabase();
                // The column order here fixes the cursor indexes read below: 0 package, 1 name, 2
                // status, 3 iconUrl. The group type is bound as a string argument.
                cursor = db.query(tb_name, new String[]{appPackage, appName, status, iconUrl}, this.groupType + "=?", new String[]{groupType + ""}, null, null, null, null);
                while (cursor.moveToNext()) {
                    BaseApp app = new BaseApp();
                    app.setAppPackage(cursor.getString(0));
                    app.setAppName(cursor.getString(1));
                    app.setStatus(cursor.getInt(2));
                    app.setIconUrl(cursor.getString(3));
                    // groupType is not read from the row; the WHERE clause already limits every
                    // result to the requested value.
                    app.setGroupType(groupType);
                    unControlApp.add(app);
                }
            } catch (Exception e) {
                ExceptionUtil.send(e);
            } finally {
                closeConnect(db, cursor);
            }

        }
        // Empty when the group has no rows or the query failed.
        return unControlApp;
    }

    public void updataAppGroupType(int oldGroupType, int newGroupType) {
        synchronized (ChildIosAppDBManager.class) {

            SQLiteDatabase db = null;
            try {

                db = getWritableDatabase();
                // Both values are ints, so concatenation yields a plain numeric statement.
                // Example: old 1 and new 3 set groupType to 3 on every row that had 1.
                db.execSQL("UPDATE " + tb_name + " set " + groupType + " =" + newGroupType + " WHERE " + groupType + " =" + oldGroupType);

            } catch (Exception e) {
                ExceptionUtil.send(e);
                e.printStackTrace();
            } finally {
                closeConnect(db, null);
            }

        }

    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The NOT NULL UNIQUE appPackage is what the upsert in insertIfExist relies on; SQLite
        // generates _id.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tb_name + " (" + id + " INTEGER PRIMARY KEY AUTOINCREMENT," + appPackage + " chart(50) NOT NULL UNIQUE," + appName + " chart(50) ," + iconUrl + " text," + status + " integer," + groupType + " integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Each operation closes its own handle, so the next getWritableDatabase call opens the
     * database again.
     */
    private void closeConnect(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    public void reset() {
        // Deletes the whole database file while the singleton stays; the next open goes through
        // onCreate and makes an empty table.
        MainApplication.getContext().deleteDatabase(DATABASE_NAME);
    }

}
