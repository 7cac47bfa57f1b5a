/*
 * Declares saving app entries per local account, looking one up by uid, app id and code, and
 * listing them all in a Vector.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.OapApp;

import java.util.Vector;

/**
 * Apps of each local account (uu_app).
 */
public abstract interface ConversationDao
{
  public abstract OapApp getApp(long uid, int appId, String code);

  public abstract void saveApp(OapApp app);

  public abstract boolean clearUserData(long uid);

  public abstract Vector getApps(long uid);
}
