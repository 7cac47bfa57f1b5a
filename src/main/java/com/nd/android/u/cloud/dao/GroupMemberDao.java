/*
 * Declares group-membership rows for each local account, with deletion either of every member of a
 * group or of one member.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.FriendInfo;

import java.util.List;

/**
 * Group members (uu_grouprelation). FriendInfo carries the group id in its update time.
 */
public abstract interface GroupMemberDao
{
  public abstract long saveMember(FriendInfo info);

  public abstract boolean clearUserData(long uid);

  public abstract boolean deleteMember(long uid, long groupId);

  /**
   * This overload adds a member id, so it removes one member instead of the whole group's rows.
   */
  public abstract boolean deleteMember(long uid, long memberId, long groupId);

  public abstract boolean updateMember(FriendInfo info);

  public abstract List getGroupContact(long uid, long groupId);
}
