/*
 * Persists Department records in uu_depart, scoped by owner uid, and reads them back through
 * DepartmentMapper. saveDept asks exists about uid, unitid and deptid, then inserts a row or goes
 * through update to updateDepart; saveDepts applies saveDept to a whole list. Deletes and queries
 * each build a SqlBuilder of equality conditions for the shared SqliteTemplate, with the list
 * queries fixing their sort order. countDepts alone issues raw SQL.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.cloud.bean.Department;
import com.nd.android.u.cloud.dao.MessageDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

/**
 * 类<code>DepartmentDao</code>
 * 数据库操作代理
 */
public class DepartmentDao implements MessageDao{
	
	/**
	 * Every column written on insert and update comes from here, so a column added to uu_depart
	 * needs adding both here and in DepartmentMapper to survive a round trip.
	 */
	private ContentValues toValues(Department value){
		ContentValues values = new ContentValues();
		values.put("uid", value.getUserId());
		values.put("unitid", value.getUnitId());
		values.put("deptid", value.getDeptId());
		values.put("deptname", value.getDeptName());
		values.put("manager_uid", value.getManagerUid());
		values.put("manager_username", value.getManagerUsername());
		values.put("shortname", value.getShortName());
		values.put("updatetime", value.getUpdateTime());
		values.put("parentid", value.getParentId());
		values.put("seq", value.getSeq());
		values.put("usercount", value.getUserCount());
		values.put("allow_group", value.getAllowGroup());
		return values;
	}

	/**
	 * Matches on uid and deptid only, not unitid, and returns true when the template reports at
	 * least one changed row.
	 */
	private boolean updateDepart(Department value, ContentValues values){
		int updateNum;
		SqlBuilder builder = new SqlBuilder();
		builder.update("uu_depart");
		builder.where("uid = ?", value.getUserId()).where("deptid = ?", value.getDeptId()).values(values);
		updateNum = database.update(builder);
		return updateNum > 0;
	}
	
	private SqliteTemplate database = new SqliteTemplate();

	@Override
	public int saveDepts(List list) {
		int temp = 0;
		if (list != null && list.size() != 0) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Department value = (Department) list.get(i);
				saveDept(value);
			}
			temp = list.size();
		}
		return temp;
	}

	@Override
	public long saveDept(Department value) {
		// Stays -1 when the department already existed and was updated instead.
		long ret = -1;
		if (!exists(value.getUserId(), value.getUnitId(), value.getDeptId())) {
			SqlBuilder sqlBuilder = new SqlBuilder();
			sqlBuilder.insertInto("uu_depart").values(toValues(value));
			ret = database.insert(sqlBuilder);
		} else {
			update(value);
		}
		return ret;
	}

	@Override
	public boolean clearUserData(long ownerId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_depart", new String[] { "_id" });
		sqlBuilder.where("uid = ?", ownerId);
		return database.delete(sqlBuilder);
	}

	@Override
	public boolean deleteByUnit(long ownerId, int unitId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_depart", new String[] { "_id" });
		sqlBuilder.where("unitid = ?", unitId).where("uid = ?", ownerId);
		return database.delete(sqlBuilder);
	}

	@Override
	public boolean deleteDept(long ownerId, int unitId, int deptId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_depart", new String[] { "_id" });
		sqlBuilder.where("deptid = ?", deptId).where("unitid = ?", unitId)
				.where("uid = ?", ownerId);
		return database.delete(sqlBuilder);
	}

	@Override
	public List queryByUnit(long ownerId, int unitId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_depart", (String[]) null).where("uid = ?", ownerId)
				.where("unitid = ?", unitId).orderBy("seq ASC");
		List<Department> list = database.queryList(sqlBuilder, new DepartmentMapper());
		return list;
	}

	@Override
	public List queryPage(long ownerId, int unitId, int parentId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		// Sorts by deptid first and seq second, while listChildDepartments sorts by seq first:
		// deptid 2 with seq 9 and deptid 5 with seq 1 come out 2, 5 here but 5, 2 there.
		sqlBuilder.select("uu_depart", (String[]) null).where("uid = ?", ownerId)
				.where("unitid = ?", unitId).where("parentid = ?", parentId)
				.orderBy("deptid ASC").orderBy("seq ASC");
		List<Department> list = database.queryList(sqlBuilder, new DepartmentMapper());
		return list;
	}

	@Override
	public Department getDepartment(long ownerId, int deptId) {
		SqlBuilder builder = new SqlBuilder();
		builder.select("uu_depart", (String[]) null).where("uid = ?", ownerId)
				.where("deptid = ?", deptId);
		Department result = (Department) database.queryOne(builder, new DepartmentMapper());
		return result;
	}


	@Override
	public List listChildDepartments(long ownerId, int parentId) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_depart", (String[]) null).where("uid = ?", ownerId)
				.where("parentid = ?", parentId).orderBy("seq ASC")
				.orderBy("deptid ASC");
		List<Department> list = database.queryList(sqlBuilder, new DepartmentMapper());
		return list;
	}

	public void update(Department value) {
		this.updateDepart(value, this.toValues(value));
	}

	/**
	 * True when a row matches all of deptid, unitid and uid; only the _id column is selected.
	 */
	public boolean exists(long ownerId, int unitId, int deptid) {
		boolean exist = false;
		SQLiteDatabase db = DatabaseManager.getDatabase(false);
		SqlBuilder sqlBuilder = new SqlBuilder(db);
		sqlBuilder.select("uu_depart", new String[] { "_id" });
		sqlBuilder.where("deptid = ?", deptid).where("unitid = ?", unitId)
				.where("uid = ?", ownerId);
		Cursor cursor = sqlBuilder.execute();
		exist = (cursor != null && cursor.getCount() > 0);
		cursor.close();
		return exist;
	}

	@Override
	public int countDepts(long ownerId, int unitId) {
		SqlBuilder builder = new SqlBuilder();
		// The query returns the largest updatetime, not a row count. ownerId 5 and unitId 3 give
		// select max(updatetime) as maxid from uu_depart where uid='5' and unitid='3'.
		String sql = String.format("select max(%s) as maxid from %s where %s='%s' and %s='%s'", "updatetime",
				"uu_depart", "uid", ownerId, "unitid", unitId);
		builder.select("uu_unit", (String[]) null);
		Cursor cursor = database.rawQuery(builder, sql);
		int result = 0;
		// Gives 0 when the cursor is null or holds no row; otherwise the first column is read as
		// an int.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
				cursor.close();
			}
		}
		return result;
	}

}
