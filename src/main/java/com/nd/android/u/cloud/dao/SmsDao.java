package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.OapUser;

import java.util.ArrayList;
import java.util.List;

public abstract interface SmsDao
{
  public abstract int count3(long uid);

  public abstract int countByName(long uid, String name);

  public abstract int countAll(List list);

  public abstract long insert(OapUser user);

  public abstract ArrayList queryByName(long uid, String name, int limit);

  public abstract List queryByType(long uid, int type);

  public abstract List queryPage(long uid, int start, int count, String name);

  public abstract int countBy(long uid);

  public abstract int countBySender(long uid, String sender);

  public abstract OapUser get(long uid, long id);

  public abstract List queryPageAll(long uid, int start, int count, String name);

  public abstract void markRead(long uid, int type);

  public abstract void update(OapUser user);

  public abstract void replace(OapUser user);

  public abstract boolean exists(long uid);

  public abstract long insertOrGetId(OapUser user);
}
