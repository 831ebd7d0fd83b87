// Stand-in for xUtils 2: a query of an entity table (conditions joined with AND, ordering); values are passed as parameters.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Selector {
    private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
            "=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT"));

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Starts the conditions with columnName op value (a null value with = / != means IS NULL / IS NOT NULL). */
    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        args.clear();
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        appendCondition(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(TableInfo.quote(columnName)).append(desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT * FROM ")
                .append(TableInfo.quote(TableInfo.tableNameOf(entityType)));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    private void appendCondition(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase(Locale.US);
        // Unlike xUtils 2, whose WhereBuilder also takes IN, NOT IN, BETWEEN and NOT BETWEEN,
        // those operators throw here.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        where.append(TableInfo.quote(columnName)).append(' ');
        String arg = TableInfo.toSqlArg(value);
        if (arg == null) {
            boolean negate = operator.equals("!=") || operator.equals("<>") || operator.equals("IS NOT");
            where.append(negate ? "IS NOT NULL" : "IS NULL");
        } else {
            where.append(operator).append(" ?");
            args.add(arg);
        }
    }
}
