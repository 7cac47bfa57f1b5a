/*
 * Declares storage of OrgUnit records per account uid, with existence checks, lists, counts and
 * page queries filtered by an int type, and removal by uid.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.OrgUnit;

import java.util.List;

public abstract interface ChatHistoryDao
{
  public abstract int countAll(List list);

  public abstract List queryAll(long uid);

  public abstract boolean exists(long uid, int type);

  public abstract void insert(OrgUnit unit);

  public abstract boolean remove(long uid);

  public abstract List queryList(long uid, int type);

  public abstract int count(long uid);

  public abstract List queryPage(long uid, int type);
}
