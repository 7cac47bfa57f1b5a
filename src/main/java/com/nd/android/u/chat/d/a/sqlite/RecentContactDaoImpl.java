/*
 * Keeps a per-user list of recent conversation targets in uu_recentcontact. A row is one
 * combination of nine identifying columns (fid, gid, uid, deptid, classid, classType, type, appid
 * and code) plus a time. insert uses hasRecord to find an existing row and sends matches to update
 * instead of adding a row. Listings go through RecentContactCursorMapper, newest time first, and
 * are split into friend targets and group or system targets. exists, hasRecord and matchTarget
 * each list the same nine conditions and must be kept in step.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chat.db.DbHelper;
import com.nd.android.u.chat.db.DbHelper2;
import com.nd.android.u.chat.db.QueryBuilder;
import com.nd.android.u.chat.db.dao.RecentContactDao;
import com.nd.android.u.chat.model.MessageTarget;

import java.util.Calendar;
import java.util.List;

public class RecentContactDaoImpl implements RecentContactDao {

    /**
     * Shared by every method except hasRecord, which queries DbHelper2's database itself.
     */
    private DbHelper database = new DbHelper();

    /**
     * Utility method to convert detached entity to content values,
     * the table field names should be modified here.
     */
    private ContentValues toValues(MessageTarget entity){

        ContentValues values = new ContentValues();

        values.put("uid", entity.getUid());
        values.put("fid", entity.getFid());
        values.put("gid", entity.getGid());
        values.put("type", entity.getType());
        values.put("classid", entity.getClassId());
        values.put("classType", entity.getClassType());
        values.put("deptid", entity.getDeptId());
        values.put("code", entity.getCode());
        values.put("appid", entity.getAppId());
        
        // The target itself gets the current time when it has none, so the caller sees the time
        // that was stored.
        if(entity.getTime() == null){
            entity.setTime(Calendar.getInstance().getTime());
        }
        values.put("time", DbHelper2.dateFormat.format(entity.getTime()));
        return values;
    }

    @Override
    public List listRecentContacts(long uid, int limit) {

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_recentcontact", null);

        // limit here is a plain row count, with no offset.
        builder.where("uid = ?", uid).orderBy("time DESC").limit(limit);

        return database.query(builder, new RecentContactCursorMapper());
    }

    @Override
    public boolean hasContacts(long uid){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_recentcontact", new String[]{"_id"})
                .where("uid = ?", uid);

        return database.exists(builder);
    }

    /**
     * Tests the same nine columns as hasRecord but gets its answer from DbHelper.exists; both must
     * list the same columns as matchTarget.
     */
    public boolean exists(long uid, long fid, long gid, int deptId, int classId, int classType, int type, int appId, String code){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_recentcontact", new String[]{"_id"});

        builder.where("fid = ?", fid)
                .where("gid = ?", gid)
                .where("uid = ?", uid)
                .where("deptid = ?", deptId)
                .where("classid = ?", classId)
                .where("classType = ?", classType)
                .where("type = ?", type)
                .where("appid = ?", appId)
                .where("code = ?", code);

        return database.exists(builder);
    }

    @Override
    public boolean exists(MessageTarget target){
        return exists(target.getUid(), target.getFid(), target.getGid(), target.getDeptId(), target.getClassId(), target.getClassType(), target.getType(), target.getAppId(), target.getCode());
    }

    @Override
    public long insert(MessageTarget target){

        // A target that is already listed only gets its time updated, so each target keeps one
        // row.
        if(hasRecord(target.getUid(), target.getFid(), target.getGid(), target.getDeptId(), target.getClassId(), target.getClassType(), target.getType(), target.getAppId(), target.getCode())) {
            // For an existing row, the returned value is update's count of changed rows, such as
            // 1, not a row id.
            return update(target);
        }

        QueryBuilder builder = new QueryBuilder();

        builder.insertInto("uu_recentcontact").values(toValues(target));

        return database.insert(builder);
    }


    @Override
    public List listFriendContacts(long uid) {
        // Defaults to the 30 most recent friend targets.
        return listFriendContacts(uid, 30);
    }

    public List listFriendContacts(long uid, int limit){

        QueryBuilder builder = new QueryBuilder();

        // A friend target is one with type 0 and a non-zero fid.
        builder.select("uu_recentcontact", null)
                .where("uid = ?", uid)
                .where("type = ?", 0)
                .where("fid <> ?", 0)
                .orderBy("time DESC")
                .limit(limit);

        return database.query(builder, new RecentContactCursorMapper());
    }

    public boolean hasRecord(long uid, long fid, long gid, int deptId, int classId, int classType, int type, int appId, String code){

        QueryBuilder builder = new QueryBuilder(DbHelper2.getDatabase(false));

        builder.select("uu_recentcontact", new String[]{"_id"});

        builder.where("fid = ?", fid)
                .where("gid = ?", gid)
                .where("uid = ?", uid)
                .where("deptid = ?", deptId)
                .where("classid = ?", classId)
                .where("classType = ?", classType)
                .where("type = ?", type)
                .where("appid = ?", appId)
                .where("code = ?", code);

        // The cursor is opened and closed here rather than through DbHelper.
        Cursor cursor = builder.query();

        boolean result = (cursor != null && cursor.getCount() > 0);

        cursor.close();

        return result;
    }

    @Override
    public List listGroupAndSystem(long uid) {
        // Defaults to 30 rows.
        return listGroupAndSystem(uid, 30);
    }

    public List listGroupAndSystem(long uid, int limit){

        QueryBuilder builder = new QueryBuilder();

        // uid is a long, so concatenating it gives plain digits. The second clause has its own
        // parentheses so its ORs cannot widen the uid filter: type 2 with gid 0 is listed, but
        // type 1 with gid 0 is not.
        builder.select("uu_recentcontact", null)
                .whereRaw("uid = " + uid)
                .whereRaw("((type = 1 and gid <> 0 ) or type = 2 or type = 3)")
                .orderBy("time DESC")
                .limit(limit);

        return database.query(builder, new RecentContactCursorMapper());
    }

    /**
     * Sets the time of the row that matches the target on every identifying column; returns the
     * number of rows changed.
     */
    private int update(MessageTarget target){

        ContentValues values = new ContentValues();
        if(target.getTime() == null){
            target.setTime(Calendar.getInstance().getTime());
        }
        values.put("time", DbHelper2.dateFormat.format(target.getTime()));

        QueryBuilder builder = new QueryBuilder();

        // Only the time column is written; the nine match conditions choose the row.
        builder.update("uu_recentcontact").values(values);
        matchTarget(builder, target);

        return database.update(builder);
    }

    @Override
    public boolean delete(MessageTarget target){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_recentcontact");
        // The select only supplies the table and the nine conditions for DbHelper.delete, so only
        // rows equal on every identifying column are removed.
        matchTarget(builder, target);

        return database.delete(builder);
    }

    @Override
    public boolean deleteByUid(long uid){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_recentcontact").where("uid = ?", uid);

        return database.delete(builder);
    }

    /**
     * Requires equality on all nine identifying columns, so a target that differs in any one of
     * them, for example code, matches no row.
     */
    private void matchTarget(QueryBuilder builder, MessageTarget target){
        builder.where("fid = ?", target.getFid())
                .where("gid = ?", target.getGid())
                .where("uid = ?", target.getUid())
                .where("deptid = ?", target.getDeptId())
                .where("classid = ?", target.getClassId())
                .where("classType = ?", target.getClassType())
                .where("type = ?", target.getType())
                .where("appid = ?", target.getAppId())
                .where("code = ?", target.getCode());
    }

}
