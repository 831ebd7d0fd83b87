/*
 * Creates, versions and opens the local SQLite database "tesly.db" through OrmLite, with one table
 * per model class and one DAO per table. onCreate builds all nine tables. onUpgrade runs when an
 * older stored version is opened: it drops every table and calls onCreate again, so every version
 * change discards all stored rows. Each getXxxDao method fetches its DAO on first use and keeps it
 * in a field. close() clears those fields, so a getter called after close obtains a DAO again
 * through getDao instead of returning the cached one.
 */
package com.tencent.tesly.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tencent.tesly.model.BulletinData;
import com.tencent.tesly.model.GiftItemData;
import com.tencent.tesly.model.GoldenBugsData;
import com.tencent.tesly.model.PersonalTaskInfo;
import com.tencent.tesly.model.PointSortedData;
import com.tencent.tesly.model.TaskInfo;
import com.tencent.tesly.model.TaskStateData;
import com.tencent.tesly.model.UserBugsData;
import com.tencent.tesly.model.UserData;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "tesly.db";
    /**
     * Raising this number makes onUpgrade drop and rebuild every table on devices that hold an
     * older database, which loses their data.
     */
    private static final int DATABASE_VERSION = 9;

    /**
     * Cached DAOs, all keyed by String. Each stays null until its getter first runs and is reset
     * to null by close().
     */
    private Dao<UserData, String> userDao = null;
    private Dao<TaskInfo, String> taskInfoDao = null;
    private Dao<PointSortedData, String> pointSortedDao = null;
    private Dao<PersonalTaskInfo, String> personalTaskInfoDao = null;
    private Dao<TaskStateData, String> taskStateDataDao = null;
    private Dao<GiftItemData, String> giftItemDataDao = null;
    private Dao<UserBugsData, String> userBugsDataDao = null;
    private Dao<GoldenBugsData, String> goldenBugsDataDao = null;
    private Dao<BulletinData, String> bulletinDataDao = null;
    
    public DatabaseHelper(Context context) {
        // Passing null as the cursor factory makes SQLiteDatabase use its default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        // The helper is closed first and the caches are cleared afterwards. The next getter call
        // therefore asks getDao again rather than handing out a DAO kept from before the close.
        super.close();
        taskInfoDao = null;
        userDao = null;
        pointSortedDao = null;
        personalTaskInfoDao = null;
        taskStateDataDao = null;
        giftItemDataDao = null;
        userBugsDataDao = null;
        goldenBugsDataDao = null;
        bulletinDataDao = null;
    }

    public Dao<BulletinData, String> getBulletinDataDao() throws SQLException {
    	// Lazy check-then-assign with no locking. The same pattern repeats in every getter below,
    	// and each one propagates the SQLException from getDao to the caller.
    	if (bulletinDataDao == null) {
            bulletinDataDao = getDao(BulletinData.class);
        }
        return bulletinDataDao;
	}
    
    public Dao<GiftItemData, String> getGiftItemDataDao() throws SQLException {
        if (giftItemDataDao == null) {
        	giftItemDataDao = getDao(GiftItemData.class);
        }
        return giftItemDataDao;
	}
    
    public Dao<GoldenBugsData, String> getGoldenBugsDataDao() throws SQLException {
        if (goldenBugsDataDao == null) {
        	goldenBugsDataDao = getDao(GoldenBugsData.class);
        }
        return goldenBugsDataDao;
	}
    
    public Dao<PersonalTaskInfo, String> getPersonalTaskInfoDao() throws SQLException {
    	if (personalTaskInfoDao == null) {
    		personalTaskInfoDao = getDao(PersonalTaskInfo.class);
        }
        return personalTaskInfoDao;
	}


    public Dao<PointSortedData, String> getPointSortedDao() throws SQLException {
        if (pointSortedDao == null) {
        	pointSortedDao = getDao(PointSortedData.class);
        }
        return pointSortedDao;
	}


    public Dao<TaskInfo, String> getTaskInfoDao() throws SQLException {
        if (taskInfoDao == null) {
            taskInfoDao = getDao(TaskInfo.class);
        }
        return taskInfoDao;
    }

    public Dao<TaskStateData, String> getTaskStateDataDao() throws SQLException {
        if (taskStateDataDao == null) {
        	taskStateDataDao = getDao(TaskStateData.class);
        }
        return taskStateDataDao;
	}
    
    public Dao<UserBugsData, String> getUserBugsDataDao() throws SQLException {
        if (userBugsDataDao == null) {
        	userBugsDataDao = getDao(UserBugsData.class);
        }
        return userBugsDataDao;
	}

    public Dao<UserData, String> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(UserData.class);
        }
        return userDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Tables are created one after another. If one fails, the tables created before it remain,
        // and the SQLException is rethrown unchecked, so opening the database fails.
        try {
            TableUtils.createTable(connectionSource, UserData.class);
            TableUtils.createTable(connectionSource, TaskInfo.class);
            TableUtils.createTable(connectionSource, PointSortedData.class);
            TableUtils.createTable(connectionSource, PersonalTaskInfo.class);
            TableUtils.createTable(connectionSource, TaskStateData.class);
            TableUtils.createTable(connectionSource, GiftItemData.class);
            TableUtils.createTable(connectionSource, UserBugsData.class);
            TableUtils.createTable(connectionSource, GoldenBugsData.class);
            TableUtils.createTable(connectionSource, BulletinData.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
        	Log.i(DatabaseHelper.class.getName(), "onUpgrade");
        	// The third argument, true, tells OrmLite to ignore drop errors such as a missing
        	// table, so an upgrade still proceeds when some table was never created.
        	TableUtils.dropTable(connectionSource, UserData.class, true);
            TableUtils.dropTable(connectionSource, TaskInfo.class, true);
            TableUtils.dropTable(connectionSource, PointSortedData.class, true);
            TableUtils.dropTable(connectionSource, PersonalTaskInfo.class, true);
            TableUtils.dropTable(connectionSource, TaskStateData.class, true);
            TableUtils.dropTable(connectionSource, GiftItemData.class, true);
            TableUtils.dropTable(connectionSource, UserBugsData.class, true);
            TableUtils.dropTable(connectionSource, GoldenBugsData.class, true);
            TableUtils.dropTable(connectionSource, BulletinData.class, true);
            // Recreating through onCreate leaves every table empty. This path is taken whatever
            // oldVer and newVer are, because neither value is read.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

}
