/*
 * Implements MessageInfoDao over uu_messageinfo by mapping BatchTask getters onto SMS record
 * columns and running each statement through one SqliteTemplate. saveTask inserts a new row every
 * time without an existence check, and updateTask rewrites the row whose _id equals
 * task.getIndex(). Reads return one selfuid's rows, newest time first.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.dao.MessageInfoDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.Calendar;
import java.util.List;

public class MessageInfoDaoImpl
  implements MessageInfoDao
{
  private SqliteTemplate template = new SqliteTemplate();

  /**
   * Column names do not follow the getters; for example msgtype comes from getSize and smsid from
   * getRemoteUrl, so MessageInfoCursorMapper must read each column back into the matching field.
   */
  private ContentValues toValues(BatchTask task) { ContentValues cv = new ContentValues();
    cv.put("msg", task.getFilePath());
    cv.put("msgtype", Integer.valueOf(task.getSize()));
    cv.put("sucnum", Integer.valueOf(task.getSuccess()));
    cv.put("totalnum", Integer.valueOf(task.getTotal()));
    cv.put("issuccess", Integer.valueOf(task.getOffset()));
    cv.put("sendtoname", task.getFileName());
    cv.put("receiverids", task.getTaskName());
    cv.put("failednum", Integer.valueOf(task.getFailed()));
    cv.put("receiveradmit", Integer.valueOf(task.getRetryCount()));
    cv.put("replynum", Integer.valueOf(task.getStatus()));
    cv.put("smsid", task.getRemoteUrl());
    cv.put("selfuid", Long.valueOf(task.getTaskId()));
    cv.put("isread", Integer.valueOf(task.getKind()));

    // A task without a date is stamped with the current time, and this also sets the date on the
    // caller's object, so a later updateTask keeps that same time.
    if (task.getDate() == null) {
      task.setDate(Calendar.getInstance().getTime());
    }
    // time is stored as text formatted by DatabaseManager.dateFormat, so the time DESC ordering in
    // getTasks compares these strings.
    cv.put("time", DatabaseManager.dateFormat.format(task.getDate()));
    return cv;
  }

  @Override
  public long saveTask(BatchTask task)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.insertInto("uu_messageinfo").values(toValues(task));
    return this.template.insert(builder);
  }

  @Override
  public List getTasks(long selfuid)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.select("uu_messageinfo", (String[])null).where("selfuid=?", selfuid).orderBy("time DESC");

    return this.template.queryList(builder, new MessageInfoCursorMapper());
  }

  public boolean updateById(int id, ContentValues values)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.updateTable("uu_messageinfo").where("_id=?", id).values(values);
    return this.template.update(builder) > 0;
  }

  @Override
  public boolean deleteRecord(String ids)
  {
    SqlBuilder builder = new SqlBuilder();
    // ids goes into the SQL unchanged, so it must already be a comma-separated list of row ids
    // such as 3,7,12.
    builder.deleteFrom("uu_messageinfo").whereRaw("_id  in  (" + ids + ")");
    return this.template.delete(builder);
  }

  @Override
  public boolean clearUserData(long selfUid)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.deleteFrom("uu_messageinfo").where("selfuid=?", selfUid);
    return this.template.delete(builder);
  }

  @Override
  public boolean updateTask(BatchTask task)
  {
    return updateById(task.getIndex(), toValues(task));
  }
}
