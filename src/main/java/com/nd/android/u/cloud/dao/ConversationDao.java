package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.OapApp;

import java.util.Vector;

public abstract interface ConversationDao
{
  public abstract OapApp get(long uid, int type, String key);

  public abstract void insert(OapApp app);

  public abstract boolean exists(long uid);

  public abstract Vector queryAll(long uid);
}
