package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.UserTag;

import java.util.List;

public abstract interface SettingDao
{
  public abstract boolean exists(long uid);

  public abstract boolean existsWith(long uid, int type);

  public abstract long insert(UserTag tag);

  public abstract List queryAll(long uid);

  public abstract void update(UserTag tag);
}
