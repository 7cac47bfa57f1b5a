/*
 * Stores and reads contact rows of the uu_user table, each keyed by an owner id in the uid column
 * and a contact id in the fid column. Writes go through the shared SqliteTemplate with SqlBuilder
 * statements: saveUser and insertOrGetId call existsUser first, then update the matching row or
 * insert a new one, and buildFullValues or buildBriefValues decides which columns are written.
 * Reads either map whole rows through UserCursorMapper or build raw SQL that left-joins
 * uu_friendrelation, uu_unitrelation and uu_classrelation, keeping contacts that have one of those
 * relations, with an optional escaped name filter. countSearch and searchPage use the same joins,
 * filters and grouping, so for the same uid and name the count matches the total number of rows
 * the pages can return.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.dao.SmsDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SqliteUserDao implements SmsDao {

	/**
	 * Shared template for the builder-based insert, update, delete and mapped queries; the raw-SQL
	 * methods take the database straight from DatabaseManager instead.
	 */
	private SqliteTemplate database = new SqliteTemplate();

	/**
	 * Matches the row on the pair the class uses everywhere: getOapUid goes to the uid column and
	 * getUid to the fid column. Returns true when at least one row changed, so false means no row
	 * had that pair.
	 */
	private boolean updateRow(OapUser userInfo, ContentValues contentValues) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.update("uu_user");
		sqlBuilder.where("uid = ?", userInfo.getOapUid())
				.where("fid = ?", userInfo.getUid())
				.values(contentValues);
		return database.update(sqlBuilder) > 0;
	}

	/**
	 * Smaller column set used by updateSignature and insertOrGetId: the key pair, names,
	 * signature, note, spellings, avatar and active flag. Unit, department and contact-detail
	 * columns are not included, so an update with this set leaves them as they were.
	 */
	private ContentValues buildBriefValues(OapUser userInfo) {
		ContentValues retwet = new ContentValues();

		retwet.put("uid", userInfo.getOapUid());
		retwet.put("fid", userInfo.getUid());
		retwet.put("nickname", userInfo.getNickname());
		retwet.put("signature", userInfo.getSignature());
		retwet.put("uap_uid", userInfo.getUapUid());
		retwet.put("updatetime", userInfo.getUpdateTime());
		retwet.put("username", userInfo.getUsername());
		retwet.put("note", userInfo.getNote());
		retwet.put("spell1", userInfo.getSpell1());
		retwet.put("spell2", userInfo.getSpell2());
		
		retwet.put("sysavatar", userInfo.getSysAvatar());
		
		retwet.put("sysavatar", userInfo.getSysAvatar());
		retwet.put("isactive", userInfo.getIsActive());

		return retwet;
	}

	/**
	 * Every column this class writes, used for saveUser inserts and for updateUser; the key pair
	 * is mapped the same way as in updateRow and existsUser, so rows written here are found again
	 * by those methods.
	 */
	private ContentValues buildFullValues(OapUser userInfo) {
		ContentValues retwet = new ContentValues();

		retwet.put("uid", userInfo.getOapUid());
		retwet.put("depts", userInfo.getDepts());
		retwet.put("email", userInfo.getEmail());
		retwet.put("fid", userInfo.getUid());
		retwet.put("gender", userInfo.getGender());
		retwet.put("joindate", userInfo.getJoinDate());
		retwet.put("mobilehone", userInfo.getMobilephone());
		retwet.put("nickname", userInfo.getNickname());
		retwet.put("signature", userInfo.getSignature());
		retwet.put("telephone", userInfo.getTelephone());
		retwet.put("uap_uid", userInfo.getUapUid());
		retwet.put("unitid", userInfo.getUnitId());
		retwet.put("updatetime", userInfo.getUpdateTime());
		retwet.put("username", userInfo.getUsername());
		retwet.put("note", userInfo.getNote());
		retwet.put("workid", userInfo.getWorkId());
		retwet.put("type", userInfo.getType());
		retwet.put("duty", userInfo.getDuty());
		retwet.put("isactive", userInfo.getIsActive());
		retwet.put("sysavatar", userInfo.getSysAvatar());
		retwet.put("unitname", userInfo.getUnitName());
		retwet.put("birthday", userInfo.getBirthday());
		retwet.put("site", userInfo.getSite());
		retwet.put("description", userInfo.getDescription());
		retwet.put("fax", userInfo.getFax());
		retwet.put("addr", userInfo.getAddr());
		retwet.put("postcode", userInfo.getPostcode());
		retwet.put("spell1", userInfo.getSpell1());
		retwet.put("spell2", userInfo.getSpell2());
		retwet.put("studentid", userInfo.getStudentId());
		return retwet;
	}

	@Override
	public int countAll(long uid) {
		// counts contacts that have a friend, unit or class relation
		SqlBuilder builder = new SqlBuilder();
		// The inner query yields one row per fid of this owner, with group_concat merging all
		// department and class ids of that contact into comma lists; the outer count(*) counts
		// those grouped rows, so a contact joined to two departments and one class still counts
		// once.
		String sql = "select count(*) from( select uu_user.fid,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid,group_concat(uu_classrelation.classid) as classid from uu_user left join uu_friendrelation on (uu_user.uid = uu_friendrelation.uid and uu_user.fid = uu_friendrelation.fid) left join  uu_unitrelation on (uu_user.uid = uu_unitrelation.uid and uu_user.fid=uu_unitrelation.fid and uu_unitrelation.deptid>0) left join uu_classrelation on  (uu_user.uid = uu_classrelation.uid and uu_user.fid=uu_classrelation.fid) where uu_user.uid='" + uid + "' "; 
			sql += " and (fgid>=0 or  length(deptid)>0 or length(classid)>0) "; 
			sql += " group by uu_user.fid )";
		
		
		// Stays 0 when the cursor is null or has no rows.
		int count = 0;
		Cursor cursor = DatabaseManager.getDatabase(false).rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				cursor.close();
			}

		}
		return count;
	}

	
	
	@Override
	public int countSearch(long uid, String name) {
		// A null name throws NullPointerException here; a name of only spaces trims to empty and
		// means no name filter.
		name = name.trim();
		SqlBuilder builder = new SqlBuilder();

		StringBuffer getStudentSql = new StringBuffer(); 
		getStudentSql.append("select count(*) from( select uu_user.fid,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid,group_concat(uu_classrelation.classid) as classid");
		getStudentSql.append(" from uu_user left join uu_friendrelation on (uu_user.uid = uu_friendrelation.uid and uu_user.fid = uu_friendrelation.fid)");
				getStudentSql.append(" left join  uu_unitrelation on (uu_user.uid = uu_unitrelation.uid and uu_user.fid=uu_unitrelation.fid and uu_unitrelation.deptid>0)");
				getStudentSql.append(" left join uu_classrelation on ");
				getStudentSql.append(" (uu_user.uid = uu_classrelation.uid and uu_user.fid=uu_classrelation.fid)");
				getStudentSql.append(" where uu_user.uid='" + uid + "' " );
				getStudentSql.append(" and (fgid>=0 or  length(deptid)>0 or length(classid)>0)  " );
		
		if (!"".equals(name)) {
			// escape LIKE wildcards and quotes
			if (name.contains("/")) {
				// The slash is the LIKE escape character, so it is doubled first; otherwise the
				// slashes added for % and _ below would be doubled too. Example: "50/50_a%"
				// becomes "50//50/_a/%". Quotes are doubled last because they belong to SQL string
				// quoting, not to LIKE.
				name = name.replaceAll("/", "//");
			}
			if (name.contains("%")) {
				name = name.replaceAll("%", "/%");
			}
			if (name.contains("_")) {
				name = name.replaceAll("_", "/_");
			}
			if (name.contains("'")) {
				name = name.replaceAll("'", "''");
			}

			// Each of username, note, spell1 and spell2 is matched as a substring; escape '/'
			// makes /% and /_ literal characters, so a search for "a_b" matches only that text and
			// not "axb".
			getStudentSql.append(" and ( uu_user.username like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.note like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.spell1 like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.spell2 like'%" + name + "%' escape '/' )");
			
			// Both branches close the count(*) subquery the same way; only the name filter
			// differs.
			getStudentSql.append(" group by uu_user.fid )");
		}else{
		
			getStudentSql.append(" group by uu_user.fid )");
	
		}
		
		// Stays 0 when the cursor is null or has no rows.
		int count = 0;
		Cursor cursor = DatabaseManager.getDatabase(false).rawQuery(getStudentSql.toString(), null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				cursor.close();
			}

		}
		return count;
	}
    @Override
    public int saveAll(List list) {
        // A null or empty list returns 0 without touching the database.
        if (list == null || list.size() == 0) {
            return 0;
        }
        // Walks the list from last to first; each element must be an OapUser or the cast throws
        // ClassCastException. The returned size counts the items handled, not the rows inserted,
        // because saveUser's result is ignored.
        for (int i = list.size() - 1; i >= 0; i--) {
            saveUser((OapUser) list.get(i));
        }
        return list.size();
    }
	
    @Override
    public long saveUser(OapUser model) {
        // Stays -1 when an existing row was updated; only a fresh insert returns the id from
        // database.insert.
        long id = -1;
        // Same key pair as updateRow: the oap uid is the owner and the uid is the contact.
        if (existsUser(model.getOapUid(), model.getUid())) {
            updateUser(model);
        } else {
        	SqlBuilder sqlBuilder = new SqlBuilder();
        	sqlBuilder.insertInto("uu_user").values(buildFullValues(model));
        	id =database.insert(sqlBuilder);
        }
        return id;
    }
	
	@Override
	public ArrayList searchFriends(long uid, String name, int type) {
		name = name.trim();
		SqlBuilder builder = new SqlBuilder();
		ArrayList list = new ArrayList();
		StringBuffer getStudentSql = new StringBuffer(); 
              // Type 1 keeps contacts with a class id above 0 and type 2 those with a department
              // id above 0, both through an inner join on the relation table; type 3 left-joins
              // both tables and keeps contacts with either relation.
              switch (type) {
		case 1:

			getStudentSql.append("select a.fid  from uu_user a ,uu_classrelation b where a.uid=b.uid and a.fid=b.fid  and a.uid='" + uid + "' and b.classid>0 ");

			break;
		case 2:
			getStudentSql.append("select a.fid  from uu_user a ,uu_unitrelation b where a.uid=b.uid and a.fid=b.fid   and a.uid='" + uid + "' and b.deptid>0 ");
			break;
		case 3:
			
			getStudentSql.append("select  a.fid ");
			getStudentSql.append(" from uu_user a left join  uu_unitrelation b on (a.uid=b.uid and a.fid=b.fid) ");
			
			getStudentSql.append(" left join uu_classrelation c on ");
			getStudentSql.append("(a.uid = c.uid and a.fid=c.fid) ");
			
			getStudentSql.append(" where  a.uid='" + uid + "' ");
					
			getStudentSql.append(" and (c.classid>0 or b.deptid>0) ");
			
			break;

		default:
			break;
		}
		if (!"".equals(name)) {
			// escape LIKE wildcards and quotes
			if (name.contains("/")) {
				name = name.replaceAll("/", "//");
			}
			if (name.contains("%")) {
				name = name.replaceAll("%", "/%");
			}
			if (name.contains("_")) {
				name = name.replaceAll("_", "/_");
			}
			if (name.contains("'")) {
				name = name.replaceAll("'", "''");
			}

			getStudentSql.append(" and ( a.username like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  a.note like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  a.spell1 like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  a.spell2 like'%" + name + "%' escape '/' )");
			
		}
		// Grouping collapses the several relation rows a contact can have into one fid. In the
		// ordering, length of an empty or null spell1 is not above 0, so those contacts sort as
		// 'zzzzzz' and land after most spelled names.
		getStudentSql.append(" group by a.fid ");
		getStudentSql.append("  order by ").append(" (CASE WHEN length(a.spell1)>0  THEN a.spell1 ELSE 'zzzzzz' END) ");
		
		Cursor cursor = database.rawQuery(builder, getStudentSql.toString());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The list holds boxed Long fids in spell1 order, one per contact.
				long fid = cursor.getLong(cursor.getColumnIndex("fid"));
				list.add(fid);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}

	@Override
	public List queryByUnit(long uid, int type) {
		SqlBuilder builder = new SqlBuilder();
		builder.select("uu_user", (String[]) null)
				.where("uid = ?", uid)
				.where("unitid = ?", type);
		return database.queryList(builder, new UserCursorMapper());
	}

	@Override
	public List searchPage(long uid, int page, int pageSize, String name) {
		name = name.trim();
		List list = new ArrayList();
		// Pages are zero-based and the string uses SQLite's "offset,count" form: page 2 with
		// pageSize 20 gives "40,20", that is rows 41 to 60.
		String limitStr = new StringBuilder(String.valueOf(page * pageSize))
				.append(",").append(pageSize).toString();

		StringBuffer getStudentSql = new StringBuffer();
		// Same joins, relation filter and grouping as countSearch, plus the display columns read
		// back below.
		getStudentSql.append("select uu_user.fid as fid,uu_user.sysavatar as sysavatar,uu_user.note as note,uu_user.username as username,uu_user.signature as signature,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid,group_concat(uu_classrelation.classid) as classid");
		getStudentSql.append(" from uu_user");
		getStudentSql.append(" left join uu_friendrelation on (uu_user.uid = uu_friendrelation.uid and uu_user.fid = uu_friendrelation.fid)");
		getStudentSql.append(" left join uu_unitrelation on (uu_user.uid = uu_unitrelation.uid and uu_user.fid=uu_unitrelation.fid and uu_unitrelation.deptid>0)");
		getStudentSql.append(" left join uu_classrelation on (uu_user.uid = uu_classrelation.uid and uu_user.fid=uu_classrelation.fid)");
		
		getStudentSql.append(" where uu_user.uid='" + uid + "'");
		getStudentSql.append(" and (fgid>=0 or  length(deptid)>0 or length(classid)>0) ");
		
		if (!"".equals(name)) {
			// escape LIKE wildcards and quotes
			if (name.contains("/")) {
				name = name.replaceAll("/", "//");
			}
			if (name.contains("%")) {
				name = name.replaceAll("%", "/%");
			}
			if (name.contains("_")) {
				name = name.replaceAll("_", "/_");
			}
			if (name.contains("'")) {
				name = name.replaceAll("'", "''");
			}

			getStudentSql.append(" and ( uu_user.username like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.note like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.spell1 like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.spell2 like'%" + name + "%' escape '/' )");
			
		}

		getStudentSql.append(" group by uu_user.fid ");

		getStudentSql.append("  order by ").append(" (CASE WHEN length(uu_user.spell1)>0  THEN uu_user.spell1 ELSE 'zzzzzz' END) ");

		// Limit comes after order by, so paging follows the spell1 order and each page continues
		// where the previous one ended.
		getStudentSql.append(" limit " + limitStr);

		
		Cursor cursor = DatabaseManager.getDatabase(false).rawQuery(
				getStudentSql.toString(), null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SearchContract map = new SearchContract();
				long fid = cursor.getLong(cursor.getColumnIndex("fid"));
				map.setId(fid);

				// The avatar value is carried in the count field of SearchContract.
				int sysavatar = cursor.getInt(cursor.getColumnIndex("sysavatar"));
				map.setCount(sysavatar);

				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				map.setName(username);

				String signature = cursor.getString(cursor.getColumnIndex("signature"));
				map.setExtraInfo(signature);

				String fgid = cursor.getString(cursor.getColumnIndex("fgid"));
				
				// fgid is null when the contact has no friend relation, and the friend id is then
				// left unset. A fgid of "0" is stored as 1, so groups 0 and 1 give the same friend
				// id; other values go through CommonUtil.parseIntSafe.
				if(fgid != null){
				    if("0".equals(fgid)){
				        fgid = "1";
				    }
					map.setFriendId(CommonUtil.parseIntSafe(fgid));
					
				}

				// deptid and classid are comma-separated lists from group_concat, or null when the
				// contact has no such relation; they are stored as text without splitting.
				String deptid = cursor.getString(cursor.getColumnIndex("deptid"));

				map.setStaffId(deptid);
				
				String classid = cursor.getString(cursor.getColumnIndex("classid"));
				
				map.setClassId(classid);
				
				String note = cursor.getString(cursor.getColumnIndex("note"));
				
				map.setAlias(note);

				list.add(map);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Arguments are (owner uid, contact fid). Only _id is selected, since the row count alone
	 * decides the answer: true when at least one row matches.
	 */
	public boolean existsUser(long userid, long fid) {
		SqlBuilder sqlBuilder = new SqlBuilder(DatabaseManager.getDatabase(false));
		sqlBuilder.select("uu_user", new String[] { "_id" });
		sqlBuilder.where("fid = ?", fid).where("uid = ?", userid);
		Cursor c = sqlBuilder.query();
		boolean retwt = true;
		if (c == null || c.getCount() <= 0) {
			retwt = false;
		}
		c.close();
		return retwt;
	}

	@Override
	public int getFriendCount(long uid) {
		// Same query as countAll: the number of distinct contacts of uid with a friend, unit or
		// class relation, without a name filter.
		String sql = "select count(*) from( select uu_user.fid ,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid,group_concat(uu_classrelation.classid) as classid from uu_user left join uu_friendrelation on (uu_user.uid = uu_friendrelation.uid and uu_user.fid = uu_friendrelation.fid) left join  uu_unitrelation on (uu_user.uid = uu_unitrelation.uid and uu_user.fid=uu_unitrelation.fid and uu_unitrelation.deptid>0) left join uu_classrelation on  (uu_user.uid = uu_classrelation.uid and uu_user.fid=uu_classrelation.fid) where uu_user.uid='" + uid + "' " ; 
			sql += " and (fgid>=0 or  length(deptid)>0 or length(classid)>0) "; 
			sql += "  group by uu_user.fid )";
	
		int count = 0;
		Cursor cursor = DatabaseManager.getDatabase(false).rawQuery(sql, null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				cursor.close();
			}

		}
		return count;
	}

	@Override
	public int getFriendCount(long uid, String name) {
		name = name.trim();

		StringBuffer getStudentSql = new StringBuffer(); 
		getStudentSql.append("select count(*) from( select uu_user.fid,uu_friendrelation.fgid as fgid,group_concat(uu_unitrelation.deptid) as deptid,group_concat(uu_classrelation.classid) as classid");
		getStudentSql.append(" from uu_user left join uu_friendrelation on (uu_user.uid = uu_friendrelation.uid and uu_user.fid = uu_friendrelation.fid)");
				getStudentSql.append(" left join  uu_unitrelation on (uu_user.uid = uu_unitrelation.uid and uu_user.fid=uu_unitrelation.fid and uu_unitrelation.deptid>0)");
				getStudentSql.append(" left join uu_classrelation on ");
				getStudentSql.append(" (uu_user.uid = uu_classrelation.uid and uu_user.fid=uu_classrelation.fid)");
				getStudentSql.append(" where uu_user.uid='" + uid + "' " );
				getStudentSql.append(" and (fgid>=0 or  length(deptid)>0 or length(classid)>0)  " );
		
		if (!"".equals(name)) {
			// escape LIKE wildcards and quotes
			if (name.contains("/")) {
				name = name.replaceAll("/", "//");
			}
			if (name.contains("%")) {
				name = name.replaceAll("%", "/%");
			}
			if (name.contains("_")) {
				name = name.replaceAll("_", "/_");
			}
			if (name.contains("'")) {
				name = name.replaceAll("'", "''");
			}

			getStudentSql.append(" and ( uu_user.username like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.note like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.spell1 like'%" + name + "%' escape '/'");
			getStudentSql.append(" or  uu_user.spell2 like'%" + name + "%' escape '/' ) ");
			
			getStudentSql.append(" group by uu_user.fid )");
		}else{
		
			getStudentSql.append(" group by uu_user.fid )");
	
		}
		
		int count = 0;
		Cursor cursor = DatabaseManager.getDatabase(false).rawQuery(getStudentSql.toString(), null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				cursor.close();
			}

		}
		return count;
	}

	@Override
	public OapUser getUser(long uid, long fid) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.select("uu_user", (String[]) null)
				.where("uid = ?", uid)
				.where("fid = ?", fid);
		return (OapUser) database.queryOne(sqlBuilder, new UserCursorMapper());
	}

     @Override
     public List searchRecipients(long uid, int page, int pageSize,
               String name) {
          name = name.trim();
          List list = new ArrayList();
          String limitStr = new StringBuilder(String.valueOf(page * pageSize))
                    .append(",").append(pageSize).toString();

          StringBuffer getStudentSql = new StringBuffer();
          getStudentSql.append("select  uu_user.fid as fid,uu_user.sysavatar as sysavatar,uu_user.note as note,uu_user.username as username,uu_user.signature as signature,group_concat(uu_unitrelation.deptid) as deptid,group_concat(uu_classrelation.classid) as classid");
          getStudentSql.append(" from uu_user");
          getStudentSql.append(" left join uu_friendrelation on (uu_user.uid = uu_friendrelation.uid and uu_user.fid = uu_friendrelation.fid)");
          getStudentSql.append(" left join uu_unitrelation on (uu_user.uid = uu_unitrelation.uid and uu_user.fid=uu_unitrelation.fid and uu_unitrelation.deptid>0)");
          getStudentSql.append(" left join uu_classrelation on (uu_user.uid = uu_classrelation.uid and uu_user.fid=uu_classrelation.fid)");
          
          getStudentSql.append(" where uu_user.uid='" + uid + "'");
          getStudentSql.append(" and (fgid>=0 or  length(deptid)>0 or length(classid)>0) ");
          
          if (!"".equals(name)) {
               // escape LIKE wildcards and quotes
               if (name.contains("/")) {
                    name = name.replaceAll("/", "//");
               }
               if (name.contains("%")) {
                    name = name.replaceAll("%", "/%");
               }
               if (name.contains("_")) {
                    name = name.replaceAll("_", "/_");
               }
               if (name.contains("'")) {
                    name = name.replaceAll("'", "''");
               }

               getStudentSql.append(" and ( uu_user.username like'%" + name + "%' escape '/'");
               getStudentSql.append(" or  uu_user.note like'%" + name + "%' escape '/'");
               getStudentSql.append(" or  uu_user.spell1 like'%" + name + "%' escape '/'");
               getStudentSql.append(" or  uu_user.spell2 like'%" + name + "%' escape '/' )");
               
          }
    
          getStudentSql.append(" group by uu_user.fid ");
    
          getStudentSql.append(" order by ").append(" (CASE WHEN length(uu_user.spell1)>0  THEN uu_user.spell1 ELSE 'zzzzzz' END) ");
    
          getStudentSql.append(" limit " + limitStr);
    
          
          Cursor cursor = DatabaseManager.getDatabase(false).rawQuery(
                    getStudentSql.toString(), null);
          
          if (cursor != null && cursor.getCount() > 0) {
               cursor.moveToFirst();
               while (!cursor.isAfterLast()) {
                    SearchContract map = new SearchContract();
                    long fid = cursor.getLong(cursor.getColumnIndex("fid"));
                    map.setId(fid);
    
                    int sysavatar = cursor.getInt(cursor.getColumnIndex("sysavatar"));
                    map.setCount(sysavatar);
     
                    String signature = cursor.getString(cursor
                            .getColumnIndex("signature"));
                    map.setExtraInfo(signature);
                        
                    // show the note if set, otherwise the user name
                    if(!StringUtil.isBlank(cursor.getString(cursor.getColumnIndex("note")))){
                        String note = cursor.getString(cursor
                                .getColumnIndex("note"));
                        map.setName(note);
                    }else{
                        String uname = cursor.getString(cursor
                                .getColumnIndex("username"));
                        map.setName(uname);
                    }
    
                    list.add(map);
                    cursor.moveToNext();
               }
          }
          cursor.close();
          return list;
     }

	@Override
	public void deleteByUnit(long uid, int type) {
		// Matching rows get unitid and depts set to '-1', so a later queryByUnit with the same
		// type no longer finds them.
		String sql=
				String.format("UPDATE uu_user SET unitid = '-1',depts= '-1' WHERE uid= %s and unitid= %s",
				String.valueOf(uid), String.valueOf(type));
		// An UPDATE only runs when executed; a raw query cursor that is never read would not run it.
		DatabaseManager.getDatabase(true).execSQL(sql);

	}

	@Override
	public void updateUser(OapUser userInfo) {
			updateRow(userInfo, buildFullValues(userInfo));
	}

	@Override
	public void updateSignature(OapUser userInfo) {
		updateRow(userInfo, buildBriefValues(userInfo));
	}

	@Override
	public boolean clearUserData(long fid) {
		SqlBuilder sqlBuilder = new SqlBuilder();
		sqlBuilder.deleteFrom("uu_user").whereRaw("uid=" + fid);
		return database.delete(sqlBuilder);
	}

	@Override
	public long insertOrGetId(OapUser userInfo) {
		long id = -1;
		if (existsUser(userInfo.getOapUid(), userInfo.getUid())) {
			updateSignature(userInfo);
		} else {
		    SqlBuilder sqlBuilder = new SqlBuilder();
            sqlBuilder.insertInto("uu_user").values(buildBriefValues(userInfo));
            id =database.insert(sqlBuilder);
		}
		return id;
	}
}
