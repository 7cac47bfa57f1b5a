/*
 * Declares the friend-group membership store that FriendDaoImpl implements. addItem inserts or
 * updates by uid and fid, and deletes can target a whole account, one group or one friend.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ListItem;

import java.util.List;

/**
 * Friends in friend groups (uu_friendrelation): ListItem id = uid, type = fgid, timestamp = fid, title = note.
 */
public abstract interface FriendDao
{
  public abstract long addItem(ListItem item);

  public abstract boolean clearUserData(long uid);

  public abstract boolean clearTagItems(long uid, int fgid);

  public abstract boolean removeGroupMember(long uid, long fid);

  public abstract void updateGroupMember(ListItem item);

  public abstract List getTagItems(long uid, int fgid);
}
