package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.Department;

import java.util.List;

public abstract interface MessageDao
{
  public abstract int countAll(List list);

  public abstract long insert(Department department);

  public abstract boolean exists(long uid);

  public abstract boolean existsWith(long uid, int type);

  public abstract boolean exists3(long uid, int type, int id);

  public abstract List queryList(long uid, int type);

  public abstract int count(long uid, int type);

  public abstract List queryPage(long uid, int start, int count);

  public abstract Department get(long uid, int id);

  public abstract List queryAll(long uid, int type);
}
