package com.nd.android.u.cloud.dao;

import java.util.List;

public abstract interface TagDao
{
  public abstract long insertAll(List list, String name, long uid);

  public abstract List queryByName(long uid, String name);

  public abstract boolean exists(long uid);

  public abstract boolean existsName(String name, long uid);
}
