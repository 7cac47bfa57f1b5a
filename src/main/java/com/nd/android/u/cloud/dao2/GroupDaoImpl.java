/*
 * Implements GroupDao over uu_group, where a row is keyed by the account uid (getCurrentUid) and
 * the group gid. saveGroup calls checkExists and then either inserts a new row or updates the
 * matching one through the private updateGroup overload. Queries and deletes run through one
 * SqliteTemplate, while checkExists executes its own cursor on DatabaseManager.getDatabase(false).
 */
package com.nd.android.u.cloud.dao2;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.cloud.dao.GroupDao;
import com.nd.android.u.cloud.database.DatabaseManager;
import com.nd.android.u.cloud.database.SqlBuilder;
import com.nd.android.u.cloud.database.SqliteTemplate;

import java.util.List;

public class GroupDaoImpl
  implements GroupDao
{
  private SqliteTemplate template = new SqliteTemplate();

  /**
   * Backs the public updateGroup: it matches on uid and gid and returns true when at least one row
   * changed.
   */
  private boolean updateGroup(GroupInfo group, ContentValues values)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.updateTable("uu_group");
    builder.where("uid = ?", group.getCurrentUid()).where("gid = ?", group.getGroupId()).values(values);

    return this.template.update(builder) > 0;
  }

  private ContentValues toValues(GroupInfo group)
  {
    ContentValues cv = new ContentValues();
    cv.put("uid", Long.valueOf(group.getCurrentUid()));
    cv.put("gid", Long.valueOf(group.getGroupId()));
    cv.put("avatar", Integer.valueOf(group.getAvatar()));
    cv.put("groupname", group.getDisplayName());
    // The imageUrl column is filled from getRemark and groupname from getDisplayName, so reads
    // must map these columns back the same way.
    cv.put("imageUrl", group.getRemark());
    cv.put("introduction", group.getIntroduction());
    cv.put("notice", group.getNotice());
    cv.put("creatorid", Long.valueOf(group.getCreatorId()));
    cv.put("joinerm", Integer.valueOf(group.getJoinPerm()));
    return cv;
  }

  @Override
  public long saveGroup(GroupInfo group)
  {
    // -1 is returned both after an update and after a failed insert, and the boolean from
    // updateGroup is not passed on.
    long result = -1L;
    if (!checkExists(group.getCurrentUid(), group.getGroupId()))
    {
      SqlBuilder builder = new SqlBuilder();
      builder.insertInto("uu_group").values(toValues(group));
      result = this.template.insert(builder);
    }
    else
    {
      updateGroup(group);
    }
    return result;
  }

  @Override
  public boolean clearUserData(long id)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.select("uu_group", new String[] { "_id" }).where("uid = ?", id);
    return this.template.delete(builder);
  }

  @Override
  public boolean removeGroupRecord(long id, long gid)
  {
    SqlBuilder builder = new SqlBuilder();
    builder.select("uu_group", new String[] { "_id" });
    builder.where("uid = ?", id).where("gid = ?", gid);
    return this.template.delete(builder);
  }

  @Override
  public List getGroupList(long id)
  {
    SqlBuilder builder = new SqlBuilder();
    // Rows with the highest _id come first.
    builder.select("uu_group", (String[])null).where("uid = ?", id).orderBy("_id DESC");

    return this.template.queryList(builder, new GroupInfoRowMapper());
  }

  @Override
  public void updateGroup(GroupInfo group)
  {
    updateGroup(group, toValues(group));
  }

  public boolean checkExists(long id, long gid) {
    SqlBuilder builder = new SqlBuilder(DatabaseManager.getDatabase(false));
    builder.select("uu_group", new String[] { "_id" });
    builder.where("gid = ?", gid).where("uid = ?", id);
    Cursor cursor = builder.execute();
    boolean exists = (cursor != null) && (cursor.getCount() > 0);
    if (cursor != null) {
      cursor.close();
    }
    return exists;
  }

  @Override
  public GroupInfo findGroup(long id)
  {
    SqlBuilder builder = new SqlBuilder();
    // uid is not part of this filter, so rows stored for different local accounts under the same
    // gid all match.
    builder.select("uu_group", (String[])null).where("gid = ?", id);
    return (GroupInfo)this.template.queryOne(builder, new GroupInfoRowMapper());
  }
}
