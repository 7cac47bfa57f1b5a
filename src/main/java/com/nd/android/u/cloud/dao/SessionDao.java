/*
 * Declares saving, lookup, update and removal of a local account's profile by uid, plus its update
 * times as a long array and an account count.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.UserProfile;

/**
 * Profiles of the local accounts (uu_userInfo).
 */
public abstract interface SessionDao
{
  public abstract long saveProfile(UserProfile profile);

  public abstract UserProfile findProfile(long uid);

  public abstract boolean updateProfile(UserProfile profile);

  public abstract boolean clearUserData(long uid);

  public abstract long[] getUpdateTimes(long uid);

  public abstract int getAccountCount(long uid);
}
