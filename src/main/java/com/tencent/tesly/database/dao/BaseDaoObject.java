/*
 * Wraps one ORMLite Dao for a single entity class, so callers can add, update, delete and query
 * rows without handling SQLException. The constructor gets the shared DatabaseHelper and asks it
 * for the Dao of the given class, and the data methods pass their work to that Dao. Each method
 * catches SQL errors, prints the stack trace and goes on, so a failed query returns null and a
 * failed write leaves no sign for the caller. The max and min lookups sort the table, limit the
 * query to one row and return that whole row.
 */
package com.tencent.tesly.database.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.tencent.tesly.database.helper.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 表格数据库操作基类
 */
public class BaseDaoObject<T, ID>
{
    protected Context mContext = null;
    protected DatabaseHelper mHelper = null;
    /**
     * Raw Dao used by every data method; it stays null if the lookup in the constructor throws.
     */
    protected Dao mDao = null;

    public BaseDaoObject(Context context, Class<T> cls)
    {
        mContext = context;
        try
        {
            // The helper is a process-wide singleton, so every DAO built here shares one open
            // database, and getDao hands back a cached Dao for classes already requested.
            mHelper = DatabaseHelper.getHelper(mContext);
            mDao = mHelper.getDao(cls);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public DatabaseHelper getmHelper() { return mHelper; }


    /**
     * 添加或更新
     *
     * @param object
     */
    public void add(Object object)
    {
        try
        {
            mDao.createOrUpdate(object); //数据库关键字作为唯一约束或ID，防止重复添加
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 批量添加
     *
     * @param objectList
     */
    public void addAll(List objectList)
    {
        try
        {
            // Each element is written on its own with no surrounding transaction, so an exception
            // partway through keeps the earlier elements and skips the rest; a null list throws
            // NullPointerException, which the generic handler below catches.
            for (Object data : objectList)
                mDao.createOrUpdate(data);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 删除
     *
     * @param object
     */
    public void delete(Object object)
    {
        try
        {
            // deleteById compares the argument with the id column, so a row is removed only when
            // the argument equals that row's primary key.
            mDao.deleteById(object);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 批量删除.
     *
     * @param objectList
     */
    public void deleteList(List objectList)
    {
        try
        {
            // Dao.delete on a collection removes the rows whose ids match those of the given
            // entities, in one statement.
            mDao.delete(objectList);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有数据
     */
    public void deleteAll()
    {
        try
        {
            // Loads every row first and then deletes them by id, so the whole table is read into
            // memory before anything is removed.
            mDao.delete(queryForAll());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 查询
     *
     * @param object
     * @return
     */
    public T query(Object object)
    {
        Object result = null;
        // A null id returns null without touching the database.
        if (object == null)
            return null;

        try
        {
            // queryForId returns null when no row has this id, so the caller gets null both for a
            // missing row and for an SQL error.
            result = mDao.queryForId(object);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return (T) result;
    }

    /**
     * 查找最大值
     *
     * @param maxField     //最大值判断的列名
     * @param conditionArg //查找等于的列
     * @param conditionVal //等于的值
     * @return tables
     */
    public Object queryMaxEq(String maxField, String conditionArg, String conditionVal)
    {
        Object tables = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            // Sorting descending and keeping one row makes the first result the row with the
            // largest value, e.g. values 3, 7, 5 give the row holding 7; if several rows tie, the
            // database picks which one comes first.
            qb.orderBy(maxField, false);//降序
            Where where = qb.where();
            where.eq(conditionArg, conditionVal);
            qb.limit(1);

            // queryForFirst returns null when no row matches the condition.
            tables = mDao.queryForFirst(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return tables;
    }

    public Object queryMaxEq(String maxField, String conditionArg1, String conditionVal1, String conditionArg2, Object conditionVal2)
    {
        Object tables = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            qb.orderBy(maxField, false);//降序

            // The two equality tests are joined with AND, so a row must match both to count toward
            // the maximum.
            Where<Object, String> where = qb.where();
            where.eq(conditionArg1, conditionVal1);
            where.and().eq(conditionArg2, conditionVal2);

            qb.limit(1);
            tables = mDao.queryForFirst(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return tables;
    }


    /**
     * 查询最大值
     *
     * @param maxField
     * @return
     */
    public T queryMax(String maxField)
    {
        Object object = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            // With no filter, this returns the row with the largest value in the whole table, or
            // null if the table is empty.
            qb.orderBy(maxField, false);//降序
            qb.limit(1);

            object = mDao.queryForFirst(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return (T) object;
    }

    /**
     * 查找最小值
     *
     * @param minField     //最小值判断的字段
     * @param conditionArg //查找等于的列
     * @param conditionVal //等于的值
     * @return tables
     */
    public Object queryMinEq(String minField, String conditionArg, String conditionVal)
    {
        Object tables = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            // Ascending order plus limit 1 picks the row with the smallest value among the
            // matching rows, e.g. values 3, 7, 5 give the row holding 3.
            qb.orderBy(minField, true);//升序

            Where where = qb.where();
            where.eq(conditionArg, conditionVal);
            qb.limit(1);

            tables = mDao.queryForFirst(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return tables;
    }

    public Object queryMinEq(String minField, String conditionArg1, String conditionVal1, String conditionArg2, Object conditionVal2)
    {
        Object tables = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            qb.orderBy(minField, true);//升序

            // Both conditions must hold (AND) before the minimum is taken.
            Where<Object, String> where = qb.where();
            where.eq(conditionArg1, conditionVal1);
            where.and().eq(conditionArg2, conditionVal2);

            qb.limit(1);
            tables = mDao.queryForFirst(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return tables;
    }


    /**
     * 查询最小值
     *
     * @param minField
     * @return
     */
    public Object queryMin(String minField)
    {
        Object object = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            qb.orderBy(minField, true);//升序
            qb.limit(1);

            object = mDao.queryForFirst(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Unlike queryMax, the result is returned as Object, so callers cast it themselves.
        return object;
    }

    /**
     * 更新
     *
     * @param object
     */
    public void update(Object object)
    {
        try
        {
            // Dao.update matches on the entity's id; if no row has that id, nothing changes and no
            // error is raised.
            mDao.update(object);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 查所有
     *
     * @return
     */
    public List queryForAll()
    {
        List list = null;
        try
        {
            list = mDao.queryForAll();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // Null rather than an empty list when the query fails.
        return list;
    }

    /**
     * 按条件查询
     *
     * @param fieldName  字段名
     * @param fieldValue 字段值
     * @return
     */
    public List<T> queryForAllEq(String fieldName, Object fieldValue)
    {
        List list = null;
        try
        {
            // queryForEq builds a single "column = value" filter and returns every row that
            // matches.
            list = mDao.queryForEq(fieldName, fieldValue);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 按两个条件查询
     *
     * @param fieldName1  字段名
     * @param fieldValue1 字段值
     * @param fieldName2  字段名
     * @param fieldValue2 字段值
     * @return
     */
    public List<T> queryForAllEq(String fieldName1, Object fieldValue1, String fieldName2, Object fieldValue2)
    {
        List list = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            Where<Object, String> where = qb.where();
            where.eq(fieldName1, fieldValue1);
            where.and().eq(fieldName2, fieldValue2);
            // Returns all rows satisfying both equality conditions, in whatever order the database
            // yields.
            list = mDao.query(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 排序查询.
     *
     * @param maxField
     * @param desc     is true, increase; otherwise, decrease.
     * @return
     */
    public List queryForOrderAll(String maxField, boolean desc)
    {
        List list = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            // The boolean is ORMLite's ascending flag: true sorts ascending and false descending,
            // e.g. true on 3, 1, 2 gives 1, 2, 3.
            qb.orderBy(maxField, desc);
            list = mDao.query(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 排序并limit查询.
     *
     * @param maxField
     * @param desc     is true, increase; otherwise, decrease.
     * @param limit
     * @return
     */
    public List queryForOrderAndLimit(String maxField, boolean desc, int limit)
    {
        List list = null;
        try
        {
            QueryBuilder qb = mDao.queryBuilder();
            qb.orderBy(maxField, desc);
            // The limit applies after sorting, so limit 3 with false returns the three rows with
            // the highest values.
            qb.limit(limit);
            list = mDao.query(qb.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 指定字段值查询，fieldName可以有多个.
     *
     * @param fieldName
     * @return
     */
    public List queryForFieldValues(Map<String, Object> fieldName)
    {
        List list = null;
        try
        {
            // Every map entry becomes an equality test, and the tests are joined with AND.
            list = mDao.queryForFieldValues(fieldName);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return list;
    }

}
