/*
 * Reads and writes login accounts in the USERINFO table through the shared database helper and
 * maps rows to UserAccount objects. Writes build SQL text by hand and return execSql's int
 * unchanged. Reads run a query, fill an account from the first row, and close the cursor in a
 * finally block on every path. The newest saved row counts as the current user because every save
 * stamps a LAST_LOGIN_DT higher than any already stored.
 */
package com.nd.rj.common.login.db;

import android.database.Cursor;

import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.login.db2.ConfigDbHelper;
import com.nd.rj.common.login.model.UserAccount;

public class UserDao {
	private static UserDao instance;
	
	public static UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao();
		}
		return instance;
	}
	
	private DbAccess dbHelper;
	public UserDao(){
		dbHelper = ConfigDbHelper.getInstance();
	}

	/**
	 * 保存用户
	 * @param user 保存对应用户所有的字段信息
	 */
	public int saveUser(UserAccount user) {
		String password = user.getPassword();
		StringBuilder sql = new StringBuilder();
	                   
	    
		// INSERT OR REPLACE makes SQLite replace a row that collides on a uniqueness constraint,
		// so saving an account that is already stored overwrites it instead of failing.
		sql.append("INSERT OR REPLACE INTO USERINFO(");
		sql.append("[UAP_UID],");
		sql.append("[USER_NAME],");
		sql.append("[USER_NICK_NAME],");
		sql.append("[USER_PASS],");
		sql.append("[USER_PASS_MD5],");
		sql.append("[OAP_UNIT_ID],");
		sql.append("[OAP_UID],");
		sql.append("[ISSAVEACCOUNT],");
		sql.append("[ISAUTOLOGIN],");
		sql.append("[LAST_LOGIN_DT]" + ")");
		sql.append(" VALUES(");
		// Numeric ids go in unquoted; the name, nick name and password are wrapped in single
		// quotes after escapeQuotes.
		sql.append("").append(user.getUid())		
			.append(",");
		sql.append("'").append(ConfigDbHelper.escapeQuotes(user.getUserName())).append("',");
		
		sql.append("'").append(ConfigDbHelper.escapeQuotes(user.getNickName())).append("',");
		sql.append("'").append(ConfigDbHelper.escapeQuotes(password)).append("',");
		sql.append("'").append(user.getPasswordMd5()).append("',");
		sql.append("").append(user.getUnitId()).append(",");
		sql.append("").append(user.getOapUid()).append(",");
		// Booleans are stored as the text 'true' or 'false', which is exactly what fillFromCursor
		// compares against when reading them back.
		sql.append("'").append(String.format("%b", user.isSaveAccount()))
				.append("',");
		sql.append("'").append(String.format("%b", user.isAutoLogin()))
				.append("',");
		// The stamp is one more than the largest stored value, or 1 on an empty table through
		// ifnull(..., 0). For example, a max of 2460000.5 gives the new row 2460001.5, so it sorts
		// first in getUserByUid(0). The subquery runs before the replace, so re-saving the newest
		// row still moves it higher.
		sql.append("(select julianday(ifnull(max(LAST_LOGIN_DT), 0)) + 1 from userinfo))");
		return dbHelper.execSql(sql.toString());
	}

	/**
	 * 根据用户Id获得用户
	 * 
	 * @param uid  大于0时根据id查找用户;否则查找最近登录的用户
	 * @return 如果存在，返回保存的用户信息;否则返回空的用户对象
	 */
	public UserAccount getUserByUid(long uid) {
		UserAccount user = new UserAccount();
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM USERINFO");
		// A positive uid selects that account; zero or a negative value falls back to the row with
		// the highest LAST_LOGIN_DT.
		if (uid > 0) {
			sql.append(String.format(" WHERE UAP_UID=%d ", uid));
		} else {
			sql.append(" order by LAST_LOGIN_DT desc limit 1;");
		}
		Cursor cursor = dbHelper.query(sql.toString());
		try {
			// On no match it returns the freshly built account rather than null, so a miss shows
			// up as uid 0 with empty strings.
			if (cursor == null || cursor.getCount() <= 0) {
				return user;
			}
			cursor.moveToFirst();
			user.fillFromCursor(cursor);
		} finally {
			ConfigDbHelper.closeCursor(cursor);
		}
		return user;
	}
	
	/**
	 * 根据用户名称获得用户
	 * 
	 * @param userName 
	 * @return 如果存在，返回保存的用户信息;否则返回null
	 */
	public UserAccount getUserByName(String userName) {
		// Unlike getUserByUid, a miss here returns null.
		UserAccount user = null;
		String sql = " WHERE USER_NAME='" + ConfigDbHelper.escapeQuotes(userName) + "' ";
		Cursor cursor = dbHelper.query("SELECT * FROM USERINFO" + sql);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				user = new UserAccount();
				cursor.moveToFirst();
				user.fillFromCursor(cursor);
			}
		} finally {
			ConfigDbHelper.closeCursor(cursor);
		}
		return user;
	}

	/**
	 * 删除用户
	 * @param id
	 * @return
	 */
	public int deleteUser(long id) {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from USERINFO where UAP_UID=").append(id);
		return dbHelper.execSql(sql.toString());
	}

	/**
	 * Current user means the most recently saved account, through the uid-0 branch of
	 * getUserByUid.
	 */
	public UserAccount getCurrentUser() {
		return getUserByUid(0);
	}



	/**
	 * 删除所有用户
	 * @return
	 */
	public int deleteAllUsers() {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from USERINFO");
		return dbHelper.execSql(sql.toString());
	}
	
	/**
	 * 删除保存的密码
	 * @return
	 */
	public int clearSavedPassword(long uid) {
		StringBuilder sql = new StringBuilder();
		// Clears the stored password and the save-account flag but keeps the row, so the user name
		// stays listed; USER_PASS_MD5 and ISAUTOLOGIN are left unchanged.
		sql.append("update USERINFO set ISSAVEACCOUNT = '");
		sql.append(String.format("%b", false)).append("', ");
		sql.append(" USER_PASS = '' where UAP_UID=").append(uid);
		return dbHelper.execSql(sql.toString());
	}

	
}
