/*
 * Declares reading the current LayoutConfig and inserting a new one.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.LayoutConfig;

public abstract interface UserInfoDao
{
  public abstract LayoutConfig getCurrent();

  public abstract long insert(LayoutConfig config);
}
