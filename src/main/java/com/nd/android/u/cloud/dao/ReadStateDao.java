package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ContactRecord;

public abstract interface ReadStateDao
{
  public abstract long insert(ContactRecord record);

  public abstract boolean exists(long id);

  public abstract void remove(long id);

  public abstract ContactRecord get(long id);
}
