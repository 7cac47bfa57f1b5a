package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.MemberInfo;

import java.util.List;

public abstract interface AlbumDao
{
  public abstract long insertAll(List list);

  public abstract boolean exists(long uid);

  public abstract int countWith(long uid, int type);

  public abstract long insert(MemberInfo info);

  public abstract MemberInfo get(long uid, long id);

  public abstract List queryPage(long uid, int start, int count);

  public abstract boolean existsWith(long uid, long id, int type);

  public abstract boolean exists4(long uid, long id, int type, int state);

  public abstract List queryList(long uid, int type);
}
