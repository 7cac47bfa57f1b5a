package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ChatMessage;

import java.util.List;

public abstract interface ChatRecordDao
{
  public abstract long insert(ChatMessage message);

  public abstract String queryContent(long ownerId, long targetId, int type);

  public abstract List queryByFgid(long ownerId, int fgid);

  public abstract List queryByPair(long ownerId, long targetId);

  public abstract boolean exists(long ownerId);

  public abstract boolean existsWith(long ownerId, int type, int state);

  public abstract List queryList(long ownerId, int start, int count);

  public abstract int count2(long ownerId, int type, int state);
}
