/*
 * Manages the app's SQLite database through ORMLite: it creates tables for the listed entity
 * classes, rebuilds them when the version changes, and hands out cached Dao objects. One instance,
 * built from the application context, is shared through getHelper, and BaseDaoObject gets its Dao
 * from it. On upgrade every table is dropped and recreated, so rows stored before a version change
 * do not survive it. getDao keeps one Dao per class simple name, so repeated lookups reuse the
 * same object.
 */
package com.tencent.tesly.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tencent.tesly.database.table.AccountDetailData;
import com.tencent.tesly.database.table.AppealUploadFailInfo;
import com.tencent.tesly.database.table.BugAppealInfo;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.database.table.DauUploadInfo;
import com.tencent.tesly.database.table.ExcellentUserInfo;
import com.tencent.tesly.database.table.ExchangeTipsData;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.database.table.MyAchievement;
import com.tencent.tesly.database.table.MyDigitExchangeInfo;
import com.tencent.tesly.database.table.MyExchangeRecordInfo;
import com.tencent.tesly.database.table.OperationTipInfo;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.PointSortedData;
import com.tencent.tesly.database.table.ReSendToBBSTable;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.database.table.UpdateThanksUserInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.database.table.UserPersonalInfo;
import com.tencent.tesly.database.table.UserStudentInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助基类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    @SuppressWarnings("unused")
	private static final String LOG_TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "tesly.db";
    /**
     * When this number is higher than the version stored on the device, Android calls onUpgrade
     * the next time the database opens, and onUpgrade wipes all listed tables.
     */
    private static final int DATABASE_VERSION = 99;
    /**
     * Cache keyed by the simple class name, with no package part.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();
    private static DatabaseHelper instance = null;

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //单例获取实例
    public static synchronized DatabaseHelper getHelper(Context context){
        if(instance == null){
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource){
        Log.d(LOG_TAG, "onCreate");
        try{
            // All creates share one try block, so if one createTable throws, the tables after it
            // are not created and the error is only printed.
            TableUtils.createTable(connectionSource, UserData.class);
            TableUtils.createTable(connectionSource, TaskInfo.class);
            TableUtils.createTable(connectionSource, PointSortedData.class);
            TableUtils.createTable(connectionSource, PersonalTaskInfo.class);
            TableUtils.createTable(connectionSource, TaskStateData.class);
            TableUtils.createTable(connectionSource, GiftBaseInfo.class);
            TableUtils.createTable(connectionSource, UserBugsData.class);
            TableUtils.createTable(connectionSource, GoldenBugsData.class);
            TableUtils.createTable(connectionSource, BulletinData.class);
            TableUtils.createTable(connectionSource, AccountDetailData.class);
            TableUtils.createTable(connectionSource, TaskDetailInfo.class);
            TableUtils.createTable(connectionSource, ReSendToBBSTable.class);
            TableUtils.createTable(connectionSource, UserStudentInfo.class);
            TableUtils.createTable(connectionSource, BugAppealInfo.class);
            TableUtils.createTable(connectionSource, AppealUploadFailInfo.class);
            TableUtils.createTable(connectionSource, DauUploadInfo.class);
            TableUtils.createTable(connectionSource, ExcellentUserInfo.class);
            TableUtils.createTable(connectionSource, MyExchangeRecordInfo.class);
            TableUtils.createTable(connectionSource, UpdateThanksUserInfo.class);
            TableUtils.createTable(connectionSource, OperationTipInfo.class);
            TableUtils.createTable(connectionSource, UserPersonalInfo.class);
            TableUtils.createTable(connectionSource, MyDigitExchangeInfo.class);
            TableUtils.createTable(connectionSource, ExchangeTipsData.class);
            TableUtils.createTable(connectionSource, MyAchievement.class);

        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase,
                          ConnectionSource connectionSource, int i, int i2){
        // The old and new version arguments are ignored; every upgrade, whatever the versions,
        // drops all tables, and ignoreErrors true lets a missing table be skipped without aborting
        // the rest.
        try{
            TableUtils.dropTable(connectionSource, UserData.class, true);
            TableUtils.dropTable(connectionSource, TaskInfo.class, true);
            TableUtils.dropTable(connectionSource, PointSortedData.class, true);
            TableUtils.dropTable(connectionSource, PersonalTaskInfo.class, true);
            TableUtils.dropTable(connectionSource, TaskStateData.class, true);
            TableUtils.dropTable(connectionSource, GiftBaseInfo.class, true);
            TableUtils.dropTable(connectionSource, UserBugsData.class, true);
            TableUtils.dropTable(connectionSource, GoldenBugsData.class, true);
            TableUtils.dropTable(connectionSource, BulletinData.class, true);
            TableUtils.dropTable(connectionSource, AccountDetailData.class, true);
            TableUtils.dropTable(connectionSource, TaskDetailInfo.class, true);
            TableUtils.dropTable(connectionSource, ReSendToBBSTable.class, true);
            TableUtils.dropTable(connectionSource, UserStudentInfo.class, true);
            TableUtils.dropTable(connectionSource, BugAppealInfo.class, true);
            TableUtils.dropTable(connectionSource, AppealUploadFailInfo.class, true);
            TableUtils.dropTable(connectionSource, DauUploadInfo.class, true);
            TableUtils.dropTable(connectionSource, ExcellentUserInfo.class, true);
            TableUtils.dropTable(connectionSource, MyExchangeRecordInfo.class, true);
            TableUtils.dropTable(connectionSource, UpdateThanksUserInfo.class, true);
            TableUtils.dropTable(connectionSource, OperationTipInfo.class, true);
            TableUtils.dropTable(connectionSource, UserPersonalInfo.class, true);
            TableUtils.dropTable(connectionSource, MyDigitExchangeInfo.class, true);
            TableUtils.dropTable(connectionSource, ExchangeTipsData.class, true);
            TableUtils.dropTable(connectionSource, MyAchievement.class, true);
            // Recreates the schema on the same connection source right after the drops, so the
            // database is never left without its tables.
            onCreate(sqLiteDatabase, connectionSource);
        } catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz){
        // Get the name of the class with no package info
        String className = clazz.getSimpleName();
        Dao dao = null;
        // A key present with a null value falls through to the creation branch below.
        if(daos.containsKey(className)){
            dao = daos.get(className);
        }
        if(dao == null){
            try{
                // ORMLite builds the Dao for the class; on SQLException nothing is cached and null
                // is returned, so the next call tries again.
                dao = super.getDao(clazz);
                daos.put(className, dao);
            } catch(SQLException e){
                e.printStackTrace();
            }
        }
        return dao;
    }

    /**
     * Close the database connections.
     */
    @Override
    public void close(){
        // The base class closes the connection source; the entries in daos are left as they are.
        super.close();
        for(String key : daos.keySet()){
            Dao dao = daos.get(key);

        }
    }

}
