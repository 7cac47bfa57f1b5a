package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.UserProfile;

public abstract interface SessionDao
{
  public abstract long insert(UserProfile profile);

  public abstract UserProfile get(long id);

  public abstract boolean update(UserProfile profile);

  public abstract boolean exists(long id);

  public abstract long[] getIds(long id);

  public abstract int count(long id);
}
