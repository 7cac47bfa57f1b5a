package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.GroupInfo;

import java.util.List;

public abstract interface GroupDao
{
  public abstract long insert(GroupInfo group);

  public abstract boolean exists(long uid);

  public abstract boolean existsIn(long uid, long gid);

  public abstract List queryAll(long uid);

  public abstract void update(GroupInfo group);

  public abstract GroupInfo get(long gid);
}
