package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.BatchTask;

import java.util.List;

public abstract interface MessageInfoDao
{
  public abstract long insert(BatchTask task);

  public abstract List queryBySelf(long selfUid);

  public abstract boolean removeByIds(String ids);

  public abstract boolean removeBySelf(long selfUid);

  public abstract boolean update(BatchTask task);
}
