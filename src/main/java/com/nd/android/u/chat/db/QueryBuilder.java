package com.nd.android.u.chat.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.cloud.database.SqlBuilder;

/**
 * 聊天表用的 SQL 构造器：就是数据层的 SqlBuilder，只多出聊天 DAO 使用的几种写法
 * （addWhere、whereArg、select(表名)、limit("offset,count")），并让链式调用返回本类型。
 */
public class QueryBuilder extends SqlBuilder {

	public QueryBuilder() {
		super();
	}

	public QueryBuilder(SQLiteDatabase database) {
		super(database);
	}

	public QueryBuilder select(String table) {
		super.select(table, null);
		return this;
	}

	@Override
	public QueryBuilder select(String table, String[] columns) {
		super.select(table, columns);
		return this;
	}

	@Override
	public QueryBuilder insertInto(String table) {
		super.insertInto(table);
		return this;
	}

	@Override
	public QueryBuilder update(String table) {
		super.update(table);
		return this;
	}

	@Override
	public QueryBuilder values(ContentValues values) {
		super.values(values);
		return this;
	}

	@Override
	public QueryBuilder where(String expression, Object arg) {
		super.where(expression, arg);
		return this;
	}

	public QueryBuilder whereArg(String expression, Object arg) {
		return where(expression, arg);
	}

	@Override
	public QueryBuilder whereRaw(String expression) {
		super.whereRaw(expression);
		return this;
	}

	public QueryBuilder addWhere(String expression) {
		return whereRaw(expression);
	}

	@Override
	public QueryBuilder orderBy(String order) {
		super.orderBy(order);
		return this;
	}

	@Override
	public QueryBuilder limit(int count) {
		super.limit(count);
		return this;
	}

	@Override
	public QueryBuilder limit(String limit) {
		super.limit(limit);
		return this;
	}
}
