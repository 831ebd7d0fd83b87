// Stand-in for xUtils 2: how an entity class maps to a table (xUtils' conventions for classes without annotations: table named after the class, one column per field, the field "id" or "_id" as key).
package com.lidroid.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

    private final Class<?> type;
    private final String tableName;
    private final Field idField;
    private final boolean autoIncrement;
    private final List<Field> columns;

    private TableInfo(Class<?> type) throws DbException {
        this.type = type;
        this.tableName = tableNameOf(type);
        List<Field> fields = new ArrayList<Field>();
        Field id = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Annotations are not read: xUtils 2 honours @Table, @Id, @Column and @Transient,
                // while this stub maps every non-static, non-transient field of a supported type
                // and names each column after its field.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                    id = f;
                } else {
                    fields.add(f);
                }
            }
        }
        if (id == null) {
            throw new DbException("the class[" + type.getName() + "] has no id field (id or _id)");
        }
        Class<?> idType = id.getType();
        this.idField = id;
        this.autoIncrement = idType == int.class || idType == Integer.class
                || idType == long.class || idType == Long.class;
        this.columns = Collections.unmodifiableList(fields);
    }

    public static synchronized TableInfo get(Class<?> type) throws DbException {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    /** The table of an entity class: its full name with '.' replaced by '_'. */
    public static String tableNameOf(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdColumnName() {
        return idField.getName();
    }

    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        sb.append(quote(idField.getName()));
        if (autoIncrement) {
            sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        } else {
            sb.append(' ').append(sqlType(idField.getType())).append(" PRIMARY KEY");
        }
        for (Field f : columns) {
            sb.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        return sb.append(')').toString();
    }

    /** Whether the id must be assigned by the database: an integer id that is unset (null or 0). */
    public boolean needsGeneratedId(Object entity) throws DbException {
        if (!autoIncrement) {
            return false;
        }
        Object id = getId(entity);
        return id == null || ((Number) id).longValue() == 0;
    }

    public Object getId(Object entity) throws DbException {
        try {
            return idField.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void setGeneratedId(Object entity, long id) throws DbException {
        try {
            Class<?> t = idField.getType();
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The entity's column values; withId adds the id, only (if not null/empty) limits the columns. */
    public ContentValues toValues(Object entity, boolean withId, Set<String> only) throws DbException {
        ContentValues values = new ContentValues();
        try {
            // Keys are quoted: SQLiteDatabase puts them into the SQL as they are, and field names
            // such as "desc" are SQL keywords.
            if (withId) {
                put(values, quote(idField.getName()), idField.get(entity));
            }
            for (Field f : columns) {
                if (only == null || only.isEmpty() || only.contains(f.getName())) {
                    put(values, quote(f.getName()), f.get(entity));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        return values;
    }

    /** A new entity filled from the cursor's current row. */
    public Object fromCursor(Cursor cursor) throws DbException {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            read(cursor, idField, entity);
            for (Field f : columns) {
                read(cursor, f, entity);
            }
            return entity;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** A value as a query argument: booleans as 1/0, dates as milliseconds, null stays null. */
    public static String toSqlArg(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return value.toString();
    }

    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof String) {
            values.put(key, (String) v);
        } else if (v instanceof Boolean) {
            values.put(key, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Date) {
            values.put(key, ((Date) v).getTime());
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(key, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(key, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        }
    }

    private static void read(Cursor cursor, Field f, Object entity) throws Exception {
        int index = cursor.getColumnIndex(f.getName());
        if (index < 0) {
            return;
        }
        Class<?> t = f.getType();
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
            return;
        }
        if (t == String.class) {
            f.set(entity, cursor.getString(index));
        } else if (t == int.class || t == Integer.class) {
            f.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(entity, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            f.set(entity, (byte) cursor.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(entity, cursor.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(entity, cursor.getDouble(index));
        } else if (t == java.sql.Date.class) {
            f.set(entity, new java.sql.Date(cursor.getLong(index)));
        } else if (Date.class.isAssignableFrom(t)) {
            f.set(entity, new Date(cursor.getLong(index)));
        } else if (t == byte[].class) {
            f.set(entity, cursor.getBlob(index));
        }
    }
}
