/*
 * Declares insert, update and lookup by uid, app id and code of per-app icon update times carried
 * in SessionInfo.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.SessionInfo;

/**
 * App icon update times (uu_appupdatetime): SessionInfo sessionId = uid, order = appid, name = code, createTime = updatetime.
 */
public abstract interface ShareDao
{
  public abstract long insertSession(SessionInfo info);

  public abstract SessionInfo getSession(long uid, int appId, String code);

  public abstract void updateSession(SessionInfo info);
}
