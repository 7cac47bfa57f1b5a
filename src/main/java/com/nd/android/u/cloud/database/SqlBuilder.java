/*
 * Collects table, columns, conditions, ordering, limit and values in mutable fields, then passes
 * them to SQLiteDatabase's query, insert, update or delete helpers, which bind the collected
 * arguments to the '?' placeholders. The verb field only steers getStatement's log text; the run
 * method decides the real operation. Conditions are never cleared, so a builder reused after a run
 * appends to its earlier WHERE.
 */
package com.nd.android.u.cloud.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder for one statement on one table. Every builder call returns this builder.
 * <p>
 * Table: {@code select(table, columns)} (null columns = all), {@code from(table)},
 * {@code table(table)}, {@code insertInto(table)} / {@code insert(table)},
 * {@code update(table)} / {@code updateTable(table)}, {@code deleteFrom(table)}. These only name
 * the table (and the columns of a select); what the statement does is decided by the method that
 * runs it, so a builder made with {@code select} may be run as a delete or an update.
 * <p>
 * Clauses: {@code where(expr, arg)} adds a condition holding one '?' with its argument (any
 * value, bound as {@code String.valueOf(arg)}); {@code whereRaw(expr)} adds a condition as written.
 * Conditions are joined with AND. {@code orderBy(term)} may be repeated; {@code limit(n)};
 * {@code values(ContentValues)} for insert and update.
 * <p>
 * Running: {@code query()} / {@code execute()} run the select and return its cursor (the caller
 * closes it), {@code rawQuery(sql)} runs a whole statement given as text, {@code executeInsert()}
 * returns the new row id (-1 on failure), {@code executeUpdate()} / {@code executeDelete()} return
 * the number of rows changed. The database is given to the constructor or {@code setDatabase};
 * SqliteTemplate sets it before running. {@code getStatement()} gives the SQL text for logs.
 */
public class SqlBuilder {

    /**
     * When this is null, each run fetches a database from DatabaseManager: readable for queries,
     * writable for changes.
     */
    protected SQLiteDatabase database;
    protected String table;
    protected String[] columns;
    /**
     * Only getStatement reads verb, and a fresh builder logs as SELECT.
     */
    protected String verb = "SELECT";
    /**
     * where and whereArgs grow together: the nth '?' in where lines up with the nth argument.
     * where adds exactly one argument per call, so whereRaw text must hold no '?'.
     */
    protected final StringBuilder where = new StringBuilder();
    protected final List<String> whereArgs = new ArrayList<String>();
    protected final StringBuilder orderBy = new StringBuilder();
    protected String limit;
    /**
     * Only executeInsert, executeUpdate and getStatement read values.
     */
    protected ContentValues values;

    public SqlBuilder() {
    }

    public SqlBuilder(SQLiteDatabase database) {
        this.database = database;
    }

    public SqlBuilder setDatabase(SQLiteDatabase database) {
        this.database = database;
        return this;
    }

    public SqlBuilder select(String table, String[] columns) {
        this.verb = "SELECT";
        this.table = table;
        this.columns = columns;
        return this;
    }

    /**
     * from and table set only the table, leaving verb and columns as an earlier call set them.
     */
    public SqlBuilder from(String table) {
        this.table = table;
        return this;
    }

    public SqlBuilder table(String table) {
        this.table = table;
        return this;
    }

    public SqlBuilder insertInto(String table) {
        this.verb = "INSERT";
        this.table = table;
        return this;
    }

    public SqlBuilder insert(String table) {
        return insertInto(table);
    }

    public SqlBuilder update(String table) {
        this.verb = "UPDATE";
        this.table = table;
        return this;
    }

    public SqlBuilder updateTable(String table) {
        return update(table);
    }

    public SqlBuilder deleteFrom(String table) {
        this.verb = "DELETE";
        this.table = table;
        return this;
    }

    /** Adds {@code expr} (holding one '?') with its argument, joined to earlier conditions by AND. */
    public SqlBuilder where(String expr, Object arg) {
        whereRaw(expr);
        // String.valueOf turns null into the text "null", so a null argument matches that string,
        // not SQL NULL. For example, where("uid=?", 1001L) binds "1001".
        whereArgs.add(String.valueOf(arg));
        return this;
    }

    /** Adds {@code expr} as written, joined to earlier conditions by AND. */
    public SqlBuilder whereRaw(String expr) {
        // Each condition is put in parentheses before joining, so whereRaw("a=1 OR b=2") followed
        // by where("c=?", x) gives (a=1 OR b=2) AND (c=?), and the OR stays inside its group.
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(expr).append(')');
        return this;
    }

    public SqlBuilder orderBy(String term) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(term);
        return this;
    }

    public SqlBuilder limit(int count) {
        // Replaces any earlier limit, for example limit(20) stores "20".
        this.limit = String.valueOf(count);
        return this;
    }

    /** Limit as SQLite takes it, e.g. "20" or "40,20" (offset, count). */
    public SqlBuilder limit(String limit) {
        this.limit = limit;
        return this;
    }

    public SqlBuilder values(ContentValues values) {
        this.values = values;
        return this;
    }

    /**
     * A database given to the builder always wins. The writable flag only matters for the
     * DatabaseManager fallback.
     */
    private SQLiteDatabase db(boolean writable) {
        return database != null ? database : DatabaseManager.getDatabase(writable);
    }

    private String whereClause() {
        // Null rather than empty text tells SQLiteDatabase there is no WHERE, so every row
        // matches.
        return where.length() > 0 ? where.toString() : null;
    }

    private String[] args() {
        // Null when nothing was bound, which the SQLiteDatabase helpers read as no arguments.
        return whereArgs.isEmpty() ? null : whereArgs.toArray(new String[whereArgs.size()]);
    }

    private String order() {
        return orderBy.length() > 0 ? orderBy.toString() : null;
    }

    /** Runs the select; the caller closes the cursor. */
    public Cursor query() {
        // groupBy and having are always passed as null, so the builder cannot express them.
        return db(false).query(table, columns, whereClause(), args(), null, null, order(), limit);
    }

    public Cursor execute() {
        return query();
    }

    public Cursor rawQuery(String sql) {
        // Ignores the table, conditions and collected arguments. The text runs exactly as given,
        // with no bindings.
        return db(false).rawQuery(sql, null);
    }

    public long executeInsert() {
        // Conditions and ordering are ignored; only the table and values are used.
        return db(true).insert(table, null, values);
    }

    public int executeUpdate() {
        return db(true).update(table, values, whereClause(), args());
    }

    public int executeDelete() {
        // With no condition this removes every row of the table.
        return db(true).delete(table, whereClause(), args());
    }

    /** The SQL text of the statement last named (select, insert, update or delete), for logs. */
    public String getStatement() {
        StringBuilder sql = new StringBuilder();
        if ("INSERT".equals(verb)) {
            // The log shows only the value column names, in ContentValues key-set form. No WHERE,
            // ORDER BY or LIMIT is added for an insert.
            sql.append("INSERT INTO ").append(table).append(' ')
                    .append(values != null ? values.keySet() : "()");
            return sql.toString();
        }
        if ("UPDATE".equals(verb)) {
            sql.append("UPDATE ").append(table).append(" SET ")
                    .append(values != null ? values.keySet() : "()");
        } else if ("DELETE".equals(verb)) {
            sql.append("DELETE FROM ").append(table);
        } else {
            // Any verb other than INSERT, UPDATE or DELETE, including the default, is logged as a
            // select.
            sql.append("SELECT ");
            if (columns == null) {
                sql.append('*');
            } else {
                for (int i = 0; i < columns.length; i++) {
                    sql.append(i > 0 ? ", " : "").append(columns[i]);
                }
            }
            sql.append(" FROM ").append(table);
        }
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    @Override
    public String toString() {
        // Appends the bound arguments in order after the SQL, for example SELECT * FROM t WHERE
        // (uid=?) [1001].
        return getStatement() + (whereArgs.isEmpty() ? "" : " " + whereArgs);
    }
}
