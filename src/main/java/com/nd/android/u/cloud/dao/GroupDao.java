/*
 * Declares the group store that GroupDaoImpl implements. saveGroup inserts or updates by uid and
 * gid, while findGroup looks a group up by gid alone.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.GroupInfo;

import java.util.List;

/**
 * Groups of each local account (uu_group).
 */
public abstract interface GroupDao
{
  public abstract long saveGroup(GroupInfo group);

  public abstract boolean clearUserData(long uid);

  public abstract boolean removeGroupRecord(long uid, long gid);

  public abstract List getGroupList(long uid);

  public abstract void updateGroup(GroupInfo group);

  public abstract GroupInfo findGroup(long gid);
}
