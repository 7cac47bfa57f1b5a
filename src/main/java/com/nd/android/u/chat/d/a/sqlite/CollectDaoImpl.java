/*
 * Keeps a per-user list of collected file names in uu_collect, where each row holds only a uid and
 * a filename. insert calls hasFile first, so each pair is stored once. listByUid reads the rows
 * back newest first through CollectCursorMapper. The remaining methods test for or delete rows by
 * uid alone or by uid and filename.
 */
package com.nd.android.u.chat.d.a.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chat.db.DbHelper;
import com.nd.android.u.chat.db.DbHelper2;
import com.nd.android.u.chat.db.QueryBuilder;
import com.nd.android.u.chat.db.dao.CollectDao;
import com.nd.android.u.chat.model.ChatNotice;

import java.util.List;

public class CollectDaoImpl implements CollectDao {

    private DbHelper database = new DbHelper();

    /**
     * ChatNotice carries the data: noticeTime holds the uid and noticeText the filename, the same
     * pairing CollectCursorMapper reads back.
     */
    private ContentValues toValues(ChatNotice entity){
        ContentValues values = new ContentValues();

       values.put("uid", entity.getNoticeTime());
        values.put("filename", entity.getNoticeText());

        return values;
    }

    @Override
    public long insert(ChatNotice collect){
        // Stays -1 when this uid and filename pair is already stored; otherwise it becomes the new
        // row id.
        long result = -1;

        if(!hasFile(collect.getNoticeTime(), collect.getNoticeText())) {

            QueryBuilder builder = new QueryBuilder();

            builder.insertInto("uu_collect").values(toValues(collect));

            result = database.insert(builder);
        }

        return result;
    }

    @Override
    public List listByUid(long uid){

        QueryBuilder builder = new QueryBuilder();
        //select *
        builder.select("uu_collect", null)
                .where("uid = ?", uid)
                .orderBy("_id DESC");

        return database.query(builder, new CollectCursorMapper());
    }

    public boolean hasFile(long notice, String notifyText){

        // Runs its own cursor on DbHelper2's database instead of using DbHelper.exists, so it
        // closes the cursor itself. It tests the same condition as hasCollect(uid, path).
        QueryBuilder builder = new QueryBuilder(DbHelper2.getDatabase(false));

        builder.select("uu_collect", new String[]{"_id"});

        builder.where("uid = ?", notice)
                .where("filename = ?", notifyText);

        Cursor cursor = builder.query();

        boolean result = (cursor != null && cursor.getCount() > 0);

        cursor.close();

        return result;
    }

    @Override
    public boolean hasCollect(long uid){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_collect", new String[]{"_id"});

        builder.where("uid = ?", uid);

        return database.exists(builder);
    }

    @Override
    public boolean hasCollect(long uid, String path){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_collect", new String[]{"_id"});

        builder.where("uid = ?", uid)
                .where("filename = ?", path);

        return database.exists(builder);
    }

    @Override
    public boolean delete(long uid, String filename){

        QueryBuilder builder = new QueryBuilder();

        // Removes only rows for this user and file name, whereas deleteByUid clears the user's
        // whole list.
        builder.select("uu_collect")
                .where("uid = ?", uid)
                .where("filename = ?", filename);

        return database.delete(builder);
    }

    @Override
    public boolean deleteByUid(long uid){

        QueryBuilder builder = new QueryBuilder();

        builder.select("uu_collect").where("uid = ?", uid);

        return database.delete(builder);
    }
}
