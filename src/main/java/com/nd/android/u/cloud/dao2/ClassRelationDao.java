/*
 * Stores class relations in the uu_classrelation table, using the ChatRecordDao interface and
 * carrying each relation inside a ChatMessage whose getters are mapped onto the relation columns.
 * saveMember first asks existsRelation whether a row with the same uid, classid, fid, type and
 * courseid exists. It then either inserts a new row or rewrites the matching row through
 * replaceRelation. The read methods filter rows by uid together with classid, fid or type. Results
 * come back as lists built by CourseCursorMapper, as one comma-joined string of course names, or
 * as a row count.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.ChatMessage;
import com.nd.android.u.cloud.dao.ChatRecordDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

public class ClassRelationDao implements ChatRecordDao {
    private SqliteTemplate database = new SqliteTemplate();

    /**
     * Both insert and update use this column mapping: msgId to uid, msgType to classid, readTime
     * to fid, status to type, content to course_name and flag to courseid. The key lookups in
     * existsRelation and replaceRelation must read the same getters for each column.
     */
    private ContentValues toContentValues(ChatMessage chatMessage) {
        ContentValues values = new ContentValues();
        values.put("uid", chatMessage.getMsgId());
        values.put("classid", chatMessage.getMsgType());
        values.put("fid", chatMessage.getReadTime());
        values.put("type", chatMessage.getStatus());
        values.put("course_name", chatMessage.getContent());
        values.put("courseid", chatMessage.getFlag());
        return values;
    }

    /**
     * Inserts the relation, or updates it and returns -1 when it already exists.
     */
    @Override
    public long saveMember(ChatMessage chatMessage) {
        // Arguments follow existsRelation's parameter order (uid, classId2, lid, uintID,
        // courseid), so readTime is checked as fid, status as type and flag as courseid.
        if (!existsRelation(chatMessage.getMsgId(), chatMessage.getMsgType(), chatMessage.getReadTime(), chatMessage.getStatus(), chatMessage.getFlag()))
        {
            SqlBuilder builder=new SqlBuilder();
            builder.insertInto("uu_classrelation").values(toContentValues(chatMessage));

            return database.insert(builder);
        } else {
            // Rows are matched on the same five columns, so only the stored relation is rewritten.
            replaceRelation(chatMessage);
            return -1;
        }
    }

    @Override
    public String queryName(long uid, long treeId, int classId2) {
        SqlBuilder builder = new SqlBuilder();
        StringBuffer sb = new StringBuffer();
        // Values are formatted directly into quoted literals; for example uid 7, treeId 3 and
        // classId2 2 give where uid='7' and fid='3' and classid='2'.
        String sql = String.format(
                "select %s  from %s where %s='%s' and %s='%s'  and %s='%s'",
                "course_name", "uu_classrelation", "uid", uid,
                "fid", treeId, "classid", classId2);

        builder.select("uu_unit",null);

        Cursor cursor = database.rawQuery(builder,sql);

        try {
            // Every matching row adds its course name, separated by commas, so rows Math and Art
            // give "Math,Art". A null or empty cursor falls through to return null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                sb.append(cursor.getString(cursor.getColumnIndex("course_name")));
                while (cursor.moveToNext()) {
                    sb.append("," + cursor.getString(cursor.getColumnIndex("course_name")));
                }
                return sb.toString();
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    @Override
    public List getMembers(long uid, int classId2) {
        SqlBuilder builder = new SqlBuilder();
        // Rows whose fid is 0 are left out, so only relations with a nonzero fid are listed.
        builder.select("uu_classrelation",null)
                .where( "classid = ?", classId2)
                .where("uid = ?", uid)
                .whereRaw("fid <> 0");

        return database.queryList(builder,new CourseCursorMapper());
    }

    @Override
    public List getSiteList(long uid, long treeId) {
        SqlBuilder builder = new SqlBuilder();
        builder.select("uu_classrelation",null)
                .where( "fid = ?",treeId)
                .where( "uid = ?",uid);

        return database.queryList(builder,new CourseCursorMapper());
    }

    @Override
    public boolean clearUserData(long uid) {
        SqlBuilder builder = new SqlBuilder();
        // Only the uid condition is set, so the delete covers every relation row of that user.
        builder.select("uu_classrelation",new String[]{"_id"});
        builder.where("uid = ?",uid);

        return database.delete(builder);
    }

    @Override
    public boolean deleteMembers(long uid, int classId2, int type) {
        SqlBuilder builder = new SqlBuilder();
        builder.select("uu_classrelation",new String[]{"_id"});
        // This delete is narrowed to one user, one classid and one type.
        builder.where("uid = ?",uid)
                .where("classid = ?",classId2)
                .where("type = ?",type);

        return database.delete(builder);
    }

    public boolean existsRelation(long uid, int classId2, long lid, int uintID, int courseid) {
        SqlBuilder builder=new SqlBuilder(DatabaseManager.getDatabase(false));
        builder.select("uu_classrelation",new String[]{"_id"});
        builder.where("classid = ?",classId2)
                .where("uid = ?",uid)
                .where("fid = ?",lid)
                .where("courseid = ?",courseid)
                .where("type = ?",uintID);

        Cursor cursor = builder.query();
        // The result is true when at least one row matches all five columns. The cursor is closed
        // before returning.
        boolean ok = cursor != null && cursor.getCount() > 0;
        cursor.close();
        return ok;
    }


    @Override
    public List queryByType(long uid, int classId2, int uintId) {
        SqlBuilder builder = new SqlBuilder();
        builder.select("uu_classrelation",null)
                .where( "classid = ?", classId2)
                .where( "type = ?",uintId)
                .where("uid = ?", uid)
                .whereRaw( "fid <> 0");

        return database.queryList(builder, new CourseCursorMapper());
    }

    public void replaceRelation(ChatMessage chatMessage) {
        SqlBuilder builder = new SqlBuilder();
        builder.updateTable("uu_classrelation");
        // The where clause uses the same five columns as existsRelation, so the update targets the
        // row that sent saveMember down this branch. The written values repeat those key columns,
        // so the keys stay unchanged and course_name is what gets refreshed.
        builder.where("uid = ?",chatMessage.getMsgId())
                .where("classid = ?",chatMessage.getMsgType())
                .where("fid = ?",chatMessage.getReadTime())
                .where("type = ?",chatMessage.getStatus())
                .where("courseid = ?",chatMessage.getFlag())
                .values(toContentValues(chatMessage));

        database.update(builder);
    }


    @Override
    public int getMemberCount(long uid, int classId2, int uintId) {
        SqlBuilder builder = new SqlBuilder();
        String sql = String.format(
                "select count(*) from %s where %s='%s' and %s='%s'  and %s='%s'",
                "uu_classrelation", "uid", uid, "classid", classId2,
                "type", uintId);

        int ret = 0;
        builder.select("uu_unit",null);

        Cursor cursor = database.rawQuery(builder,sql);

        try {
            // count(*) yields a single row, and ret stays 0 when the cursor is null or empty.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

}
