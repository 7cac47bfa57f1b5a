package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ListItem;

import java.util.List;

public abstract interface FriendDao
{
  public abstract long insert(ListItem item);

  public abstract boolean exists(long uid);

  public abstract boolean existsInGroup(long uid, int fgid);

  public abstract boolean existsPair(long uid, long fid);

  public abstract void update(ListItem item);

  public abstract List queryByGroup(long uid, int fgid);
}
