// Stand-in for xUtils 2: stores entity objects in the app's SQLite database "xUtils.db", one table per entity class, created on first use.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.TableInfo;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps only the save, update, find and delete calls used here, with no DaoConfig, upgrade
 * listener or transactions. Instances are cached per database path, and a cached instance whose
 * database was closed is replaced by a newly opened one.
 */
public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The shared instance for the app's database (opened or created on first call). */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String key = app.getDatabasePath(DB_NAME).getAbsolutePath();
        DbUtils db = INSTANCES.get(key);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(key, db);
        }
        return db;
    }

    /** Inserts the entity; an unset integer id is assigned by the database and written back. */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass(), true);
        try {
            boolean generated = table.needsGeneratedId(entity);
            ContentValues values = table.toValues(entity, !generated, null);
            long rowId = database.insertOrThrow(TableInfo.quote(table.getTableName()), null, values);
            if (generated) {
                table.setGeneratedId(entity, rowId);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity if its id is unset, otherwise inserts or replaces the row with that id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = table(entity.getClass(), true);
        if (table.needsGeneratedId(entity)) {
            save(entity);
            return;
        }
        try {
            database.insertWithOnConflict(TableInfo.quote(table.getTableName()), null,
                    table.toValues(entity, true, null), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Writes the entity's columns (or only updateColumnNames) to the row with its id. */
    public synchronized void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = table(entity.getClass(), true);
        Object id = table.getId(entity);
        if (id == null) {
            throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
        }
        Set<String> only = updateColumnNames == null || updateColumnNames.length == 0
                ? null : new HashSet<String>(Arrays.asList(updateColumnNames));
        try {
            database.update(TableInfo.quote(table.getTableName()), table.toValues(entity, false, only),
                    TableInfo.quote(table.getIdColumnName()) + " = ?", new String[]{TableInfo.toSqlArg(id)});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The entity with that id, or null (also when its table does not exist yet). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        TableInfo table = table(entityType, false);
        if (!tableExists(table.getTableName())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + TableInfo.quote(table.getTableName()) + " WHERE "
                    + TableInfo.quote(table.getIdColumnName()) + " = ? LIMIT 1",
                    new String[]{TableInfo.toSqlArg(idValue)});
            return cursor.moveToFirst() ? (T) table.fromCursor(cursor) : null;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** All entities the selector matches, or null when the entity's table does not exist yet. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        TableInfo table = table(selector.getEntityType(), false);
        if (!tableExists(table.getTableName())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(), selector.getArgs());
            List<T> result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Deletes every row of the entity's table (if it exists). */
    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        TableInfo table = table(entityType, false);
        if (!tableExists(table.getTableName())) {
            return;
        }
        try {
            database.delete(TableInfo.quote(table.getTableName()), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private TableInfo table(Class<?> type, boolean create) throws DbException {
        TableInfo table = TableInfo.get(type);
        if (create && !createdTables.contains(table.getTableName())) {
            try {
                database.execSQL(table.createTableSql());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            createdTables.add(table.getTableName());
        }
        return table;
    }

    private boolean tableExists(String tableName) throws DbException {
        if (createdTables.contains(tableName)) {
            return true;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName});
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (exists) {
                createdTables.add(tableName);
            }
            return exists;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
