/*
 * Keeps class records in the uu_class table, where a row is identified by the pair uid and
 * classid. Each statement is described with a SqlBuilder and run through the shared
 * SqliteTemplate. A save first calls existsClass. It then either inserts a full row or rewrites
 * the matching row with the same column set from toContentValues. Reads go through
 * ClassInfoMapper. getVersion and getRoles run hand-built SQL against the user's rows.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.cloud.bean.ClassInfo;
import com.nd.android.u.cloud.dao.ClassDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级Dao处理类 
 */
public class ClassDaoImpl implements ClassDao{
	/**
	 * One template per DAO instance runs every statement except those in existsClass and getRoles,
	 * which use DatabaseManager.getDatabase(false) directly.
	 */
	private SqliteTemplate dbHelper=new SqliteTemplate();
	/**
	 * 按uid和classid更新班级记录
	 * @param oapClass
	 * @param values
	 * @return 是否有记录被更新
	 */
	private boolean updateClass(ClassInfo oapClass,ContentValues values){
		SqlBuilder builder=new SqlBuilder();
		// Only a row that matches both uid and classid is touched. The result is true when at
		// least one row changed.
		builder.update("uu_class")
		.where("uid = ?",oapClass.getId())
		.where("classid = ?", oapClass.getClassId())
		.values(values);
		return dbHelper.update(builder)>0;
	}
	
	/**
	 * @param oapClass
	 * @return
	 */
	private ContentValues toContentValues(ClassInfo oapClass){
		// Insert and update share this full column set, so an update rewrites every column,
		// including the two key columns, with the object's current values.
		ContentValues values = new ContentValues();
		values.put("uid", oapClass.getId());
		values.put("classid", oapClass.getClassId());
		values.put("classname", oapClass.getClassName());
		values.put("gid", oapClass.getGroupId());
		values.put("shortname", oapClass.getShortName());
		values.put("updatetime", oapClass.getUpdateTime());
		values.put("unitid", oapClass.getUnitId());
		values.put("usercount", oapClass.getUserCount());
		values.put("typeid", oapClass.getTypeId());
		return values;
    }
	/**
	 * 根据班级信息更新数据库
	 */
	@Override
	public void update(ClassInfo classinfo) {
		updateClass(classinfo,toContentValues(classinfo));
	}
	@Override
	public void saveClasses(List cls) {
		// A null or empty list writes nothing.
		if(cls==null||cls.size()==0) return ;
		ClassInfo classinfo;
		for (Object object : cls) {
			// Every element must be a ClassInfo, otherwise the cast throws ClassCastException
			// partway through and earlier elements stay saved.
			classinfo=(ClassInfo) object;
			saveClass(classinfo);
		}
	}
	@Override
	public boolean clearUserData(long uid) {
		SqlBuilder builder =new SqlBuilder();
		// The rows to remove are described as a select of _id filtered only by uid, so every class
		// of that user goes.
		builder.select("uu_class", new String[]{"_id"});
		builder.where("uid = ?", uid+"");
		return dbHelper.delete(builder);
	}

	@Override
	public boolean deleteClass(long uid, int id) {
		SqlBuilder builder =new SqlBuilder();
		builder.select("uu_class", new String[]{"_id"});
		// Both classid and uid must match, and both are passed as strings.
		builder.where("classid = ?",id+"").where("uid = ?",uid+"");
		return dbHelper.delete(builder);
	}
	
	/**
	 * 班级不存在则插入,否则更新
	 * @return 插入的行id,更新时为-1
	 */
	public long saveClass(ClassInfo oapClass) {
		long re=-1;
		// The existence check and the write are two separate statements. The return value is the
		// new row id only on the insert path.
		if(!existsClass(oapClass.getId(),oapClass.getClassId())){
			SqlBuilder builder=new SqlBuilder();
			builder.insert("uu_class").values(toContentValues(oapClass));
			re = dbHelper.insert(builder);
		}else{
			update(oapClass);
		}
		return re;
	}

	@Override
	public ClassInfo findClass(long uid, int classid) {
		ClassInfo ret = null;
		SqlBuilder builder=new SqlBuilder();
		// Unlike the other lookups, uid and classid are passed as numbers. The result is whatever
		// queryOne yields for the matching row.
		builder.select("uu_class", null).where("uid = ?",uid).where("classid = ?",classid);
		ret=(ClassInfo) dbHelper.queryOne(builder,new ClassInfoMapper());
		return ret;
	}

	@Override
	public List getClasses(long uid) {
		SqlBuilder builder=new SqlBuilder();
		builder.select("uu_class",null).where("uid = ?", uid+"").orderBy("classid ASC ");
		return dbHelper.queryList(builder,new ClassInfoMapper());
	}

	/**
	 * 获取班级最大的更新时间,公用
	 * @param uid
	 * @return
	 */
	@Override
	public int getVersion(long uid){
		SqlBuilder builder=new SqlBuilder();
		// The uid is written into the SQL text as a quoted literal. Example: uid 42 gives select
		// max(updatetime) as maxupdatetime from uu_class where uid='42'.
		String sql=String.format("select max(%s) as maxupdatetime from %s where %s='%s'","updatetime","uu_class","uid",uid+"");
		int count = 0;
		builder.select("uu_class", null);
		Cursor cur=dbHelper.rawQuery(builder, sql);
		// count stays 0 when the cursor is null or has no first row.
		if(cur!=null && cur.moveToFirst()){
			count=cur.getInt(0);
			cur.close();
		}	
		return count;
	}
	/**
	 * 返回eclass中是否有classID
	 * @param uid
	 * @param classID
	 * @return 是否存在
	 */
	public boolean existsClass(long uid,int classID){
		SqlBuilder tmpBuilder = new SqlBuilder(DatabaseManager.getDatabase(false));
		tmpBuilder.select("uu_class", new String[]{"_id"});
		tmpBuilder.where("classid = ?", classID+"").where("uid = ?", uid+"");
		Cursor cur = tmpBuilder.query();
		boolean fetched = false;
		// A single matching row is enough to report the class as existing.
		if(cur!=null && cur.getCount()>0){
			fetched=true;	
		}
		cur.close();
		return fetched;
	}
	
	/**
	 * 查询用户作为老师所教的"班级-课程老师"名称
	 * @param uid
	 * @return 名称列表,无结果时为null
	 */
	@Override
	public List getRoles(long uid){
	    List<String> list = null;
	    StringBuffer stbuf = new StringBuffer();
	    // Each name joins classname, a dash, course_name and 老师. For example, classname "一班" and
	    // course_name "数学" give "一班-数学老师".
	    stbuf.append("SELECT uu_class.classname||'-'||uu_classrelation.course_name||'老师' as name ");
	    stbuf.append("from  uu_classrelation, uu_class where uu_classrelation.uid='"+uid+"'");
		// Only relations of type 2 are included, and only where both uid and fid equal the given
		// uid. fid then joins to uu_class.uid, together with classid.
		stbuf.append(" and uu_classrelation.fid='"+uid+"' and type=2 ");
		stbuf.append(" and uu_classrelation.fid=uu_class.uid and ");
		stbuf.append(" uu_classrelation.classid=uu_class.classid");

		Log.i("OapClassDaoImpl",String.format("[stbuf]=%s",stbuf.toString()));
	    SQLiteDatabase db = DatabaseManager.getDatabase(false);
	    Cursor cursor = db.rawQuery(stbuf.toString(),null);
		// With no matching rows the list stays null, so callers get null rather than an empty
		// list.
		if(cursor!=null&&cursor.getCount()>0){
			list = new ArrayList<String>();
			for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
				String item = cursor.getString(cursor.getColumnIndex("name"));
				list.add(item);
			}
		}
		cursor.close();
	    return list;
	}
}
