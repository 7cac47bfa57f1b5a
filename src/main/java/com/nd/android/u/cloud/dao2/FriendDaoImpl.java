/*
 * Implements FriendDao over uu_friendrelation, where a row is identified by the account uid plus
 * the friend fid. Statements are built with SqlBuilder and run through one SqliteTemplate. addItem
 * asks checkExists whether that pair is stored and either inserts or updates. Each delete is
 * expressed as a select of _id with where clauses, which is then passed to template.delete.
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.ListItem;
import com.nd.android.u.cloud.dao.FriendDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

public class FriendDaoImpl
  implements FriendDao
{
  private SqliteTemplate template = new SqliteTemplate();

  private ContentValues toValues(ListItem item)
  {
    ContentValues cv = new ContentValues();
    cv.put("uid", Long.valueOf(item.getId()));
    cv.put("fgid", Integer.valueOf(item.getType()));
    cv.put("fid", Long.valueOf(item.getTimestamp()));
    cv.put("note", item.getTitle());
    return cv;
  }

  @Override
  public long addItem(ListItem item)
  {
    // The -1 also comes back when the pair already existed and the row was updated instead of
    // inserted.
    long result = -1L;
    if (!checkExists(item.getId(), item.getTimestamp()))
    {
      SqlBuilder builder = new SqlBuilder();
      builder.insertInto("uu_friendrelation").values(toValues(item));
      result = this.template.insert(builder);
    }
    else
    {
      updateGroupMember(item);
    }
    return result;
  }

  @Override
  public boolean clearUserData(long id)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.select("uu_friendrelation", new String[] { "_id" });
    builder.where("uid = ?", id);
    return this.template.delete(builder);
  }

  @Override
  public boolean clearTagItems(long id, int fgid)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.select("uu_friendrelation", new String[] { "_id" });
    builder.where("uid = ?", id).where("fgid = ?", fgid);
    return this.template.delete(builder);
  }

  @Override
  public boolean removeGroupMember(long id, long fid)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.select("uu_friendrelation", new String[] { "_id" });
    builder.where("uid = ?", id).where("fid = ?", fid);
    return this.template.delete(builder);
  }

  @Override
  public List getTagItems(long id, int fgid)
  {
    SqlBuilder builder = new SqlBuilder();
    // Every returned row has the requested fgid, so ordering by fgid does not sort the rows among
    // themselves.
    builder.select("uu_friendrelation", (String[])null).where("uid = ?", id).where("fgid = ?", fgid).orderBy("fgid ASC");

    return this.template.queryList(builder, new FriendGroupMemberRowMapper());
  }

  @Override
  public void updateGroupMember(ListItem item)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.updateTable("uu_friendrelation");
    // All four columns are written, so uid and fid are rewritten with the same values they were
    // matched on.
    builder.where("uid = ?", item.getId()).where("fid = ?", item.getTimestamp()).values(toValues(item));

    this.template.update(builder);
  }

  public boolean checkExists(long id, long fid)
  {
    // Runs its cursor directly on DatabaseManager.getDatabase(false) instead of through the
    // template, and closes the cursor before returning.
    SqlBuilder builder = new SqlBuilder(DatabaseManager.getDatabase(false));
    builder.select("uu_friendrelation", new String[] { "_id" });
    builder.where("fid = ?", fid).where("uid = ?", id);
    Cursor cursor = builder.execute();
    // A null cursor counts as not found, which sends addItem down the insert path.
    boolean exists = (cursor != null) && (cursor.getCount() > 0);
    if (cursor != null) {
      cursor.close();
    }
    return exists;
  }
}
