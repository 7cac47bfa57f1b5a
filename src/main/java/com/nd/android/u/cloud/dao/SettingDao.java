/*
 * Declares friend-group tags per account uid: save, list and update, and deletion of one group by
 * fgid or of all the account's groups.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.UserTag;

import java.util.List;

/**
 * Friend groups (uu_friendgroup).
 */
public abstract interface SettingDao
{
  public abstract boolean clearUserData(long uid);

  public abstract boolean deleteGroup(long uid, int fgid);

  public abstract long saveTag(UserTag tag);

  public abstract List getUserTags(long uid);

  public abstract void updateGroup(UserTag tag);
}
