/*
 * Keeps organisation units in the uu_unit table, where a row is identified by the pair uid and
 * unitid. Each statement is built with SqlBuilder and run through the SqliteTemplate. saveUnit
 * calls existsUnit and then inserts or fully rewrites the row, and saveAll repeats that for each
 * list element. Queries filter by user, level or parent and are ordered by seq, with rows mapped
 * by UnitCursorMapper.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.OrgUnit;
import com.nd.android.u.cloud.dao.UnitDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

/**
 * 单位Dao实现类 
 */
public class UnitDaoImpl implements UnitDao {
	
	private SqliteTemplate dbHelper = new SqliteTemplate();
	
	/**
	 * Only the row matching both uid and unitid is changed. The result is true when at least one
	 * row changed.
	 */
	private boolean updateUnit(OrgUnit unit,ContentValues values){
		SqlBuilder builder=new SqlBuilder();
		builder.update("uu_unit")
		.where("uid = ?",unit.getUid())
		.where("unitid = ?", unit.getUnitId())
		.values(values);
		return dbHelper.update(builder)>0;
	}
	/**
	 * The same full column set serves both insert and update.
	 */
	private ContentValues toContentValues(OrgUnit unit){
		ContentValues values = new ContentValues();
		values.put("uid", unit.getUid());
		values.put("isleaf", unit.getIsLeaf());
		values.put("name", unit.getDisplayName());
		values.put("parentId", unit.getParentId());
		values.put("shortname", unit.getShortName());
		values.put("unitcode", unit.getUnitCode());
		values.put("unitid", unit.getUnitId());
		values.put("unittype", unit.getUnitType());
		values.put("updatetime", unit.getUpdateTime());
		values.put("level", unit.getLevel());
		values.put("seq", unit.getSeq());
		values.put("usercount", unit.getUserCount());
		return values;
    }
	@Override
	public int saveAll(List units) {
		// A null or empty list writes nothing and reports 0.
		if(units==null||units.size()==0) return 0;
		// Elements are saved from last to first. For example, a list of three saves indexes 2, 1,
		// 0 and returns 3. The count is the list size, whether each element was inserted or
		// updated.
		for (int i=units.size()-1;i>=0;i--) {
			saveUnit((OrgUnit)units.get(i));
		}
		int ret=units.size();
		return ret;
	}

	@Override
	public List queryByUser(long uid) {
		SqlBuilder builder=new SqlBuilder();
		builder.select("uu_unit", null).where("uid = ?", uid).orderBy("seq ASC");
		return dbHelper.queryList(builder, new UnitCursorMapper());
	}
	@Override
	public void update(OrgUnit unit) {
		updateUnit(unit,toContentValues(unit));
	}
	@Override
	public boolean deleteUnit(long uid, int unitId) {
		SqlBuilder builder =new SqlBuilder();
		builder.select("uu_unit", new String[]{"_id"});
		// The rows to remove are described as a select of _id where both unitId and uid match.
		// Both are passed as numbers.
		builder.where("unitid = ?", unitId).where("uid = ?",uid);
		return dbHelper.delete(builder);
	}

	/**
	 * 单位不存在则插入,否则更新
	 * @return 插入的行id,更新时为-1
	 */
	public long saveUnit(OrgUnit unit) {
		long re=-1;
		// The return value is the new row id only on the insert path, and -1 when an existing row
		// was updated.
		if(!existsUnit(unit.getUid(),unit.getUnitId())){
			SqlBuilder builder=new SqlBuilder();
			builder.table("uu_unit");
			builder.insert("uu_unit").values(toContentValues(unit));
			re=dbHelper.insert(builder);
		}else{
			update(unit);
		}
		return re;
	}

	@Override
	public List queryByType(long uid, int level) {
		SqlBuilder builder=new SqlBuilder();
		// level narrows the user's units, and seq keeps them in display order.
		builder.select("uu_unit",null).where("uid = ?", uid).where("level = ?",level).orderBy("seq ASC");
		return dbHelper.queryList(builder,new UnitCursorMapper());
	}

	@Override
	public boolean deleteByUser(long uid) {
		SqlBuilder builder=new SqlBuilder();
		builder.select("uu_unit",new String[]{"_id"}).where("uid = ?", uid);
		return dbHelper.delete(builder);
	}

	/**
	 * 获取单位最大的更新时间,公用
	 * @param uid
	 * @return
	 */
	@Override
	public int getVersion(long uid) {
		SqlBuilder builder=new SqlBuilder();
		// The uid is embedded as a quoted literal. Example: uid 7 gives where uid='7'. With no
		// cursor or no first row, 0 is returned.
		String sql=String.format("select max(%s) as maxupdatetime from %s where %s='%s'","updatetime","uu_unit","uid",uid+"");
		int count=0;
		builder.select("uu_unit", null);
		Cursor cur=dbHelper.rawQuery(builder, sql);
		if(cur!=null && cur.moveToFirst()){
			count=cur.getInt(0);
			cur.close();
		}
		return count;
	}

	@Override
	public List queryChildren(long uid,int parentId) {
		SqlBuilder builder=new SqlBuilder();
		// Returns only the direct children of parentId for this user, ordered by seq.
		builder.select("uu_unit",null).where("uid = ?", uid).where("parentId = ?",parentId).orderBy("seq ASC");
		return dbHelper.queryList(builder,new UnitCursorMapper());
	}
	public boolean existsUnit(long uid,int unitId){
		SqlBuilder tmpBuilder = new SqlBuilder(DatabaseManager.getDatabase(false));
		tmpBuilder.select("uu_unit", new String[]{"_id"});
		tmpBuilder.where("unitid = ?", unitId).where("uid = ?", uid);
		Cursor cur = tmpBuilder.query();
		boolean fetched = false;
		// A single matching row is enough to report the unit as existing.
		if(cur!=null && cur.getCount()>0){
			fetched=true;
			
		}
		cur.close();
		return fetched;
	}
}
