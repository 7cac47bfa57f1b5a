/*
 * Declares saving, reading, refreshing and removing head-image records keyed by uid.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ContactRecord;

/**
 * Head image urls (uu_header): ContactRecord id = uid, name = url, time = updatetime.
 */
public abstract interface ReadStateDao
{
  public abstract long save(ContactRecord record);

  public abstract boolean clearUserData(long uid);

  public abstract void refresh(long uid);

  public abstract ContactRecord findById(long uid);
}
