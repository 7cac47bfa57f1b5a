package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.SessionInfo;

public abstract interface ShareDao
{
  public abstract long insert(SessionInfo info);

  public abstract SessionInfo get(long uid, int type, String key);

  public abstract void update(SessionInfo info);
}
