/*
 * Declares ClassInfo rows per account uid, with single and bulk inserts, existence checks with or
 * without a type, counts and an unread query.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ClassInfo;

import java.util.List;

public abstract interface NoticeDao
{
  public abstract void insertAll(List list);

  public abstract boolean exists(long uid);

  public abstract boolean existsWith(long uid, int type);

  public abstract void insert(ClassInfo info);

  public abstract ClassInfo get(long uid, int type);

  public abstract List queryAll(long uid);

  public abstract int count(long uid);

  public abstract List queryUnread(long uid);
}
