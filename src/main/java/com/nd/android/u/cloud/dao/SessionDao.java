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

  // Other names callers use for the same calls.
  default long save(UserProfile profile) { return saveProfile(profile); }
  default long saveUserProfile(UserProfile profile) { return saveProfile(profile); }
  default UserProfile findByUid(long uid) { return findProfile(uid); }
  default UserProfile searchUser(long uid) { return findProfile(uid); }
  default boolean updateConversation(UserProfile profile) { return updateProfile(profile); }
  default boolean updateUser(UserProfile profile) { return updateProfile(profile); }
  default boolean update(UserProfile profile) { return updateProfile(profile); }
}
