package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.FriendInfo;

import java.util.List;

public abstract interface GroupMemberDao
{
  public abstract long insert(FriendInfo info);

  public abstract boolean exists(long uid);

  public abstract boolean existsIn(long uid, long groupId);

  public abstract boolean remove(long uid, long groupId, long memberId);

  public abstract boolean update(FriendInfo info);

  public abstract List queryMembers(long uid, long groupId);
}
