/*
 * Declares the contact store for each account, with rows keyed by owner uid and contact fid. It
 * offers bulk and single saves, counts and name searches, lookups and deletes by unit, and updates
 * of a whole user or only its signature.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.OapUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts of each local account (uu_user rows keyed by uid and fid).
 */
public abstract interface SmsDao
{
  public abstract int countAll(long uid);

  public abstract int countSearch(long uid, String name);

  public abstract int saveAll(List list);

  public abstract long saveUser(OapUser user);

  public abstract ArrayList searchFriends(long uid, String name, int type);

  public abstract List queryByUnit(long uid, int unitId);

  /**
   * searchPage and searchRecipients take a page number and a page size, so callers fetch matches
   * one page at a time instead of all at once.
   */
  public abstract List searchPage(long uid, int page, int pageSize, String name);

  public abstract int getFriendCount(long uid);

  public abstract int getFriendCount(long uid, String name);

  public abstract OapUser getUser(long uid, long fid);

  public abstract List searchRecipients(long uid, int page, int pageSize, String name);

  public abstract void deleteByUnit(long uid, int unitId);

  public abstract void updateUser(OapUser user);

  public abstract void updateSignature(OapUser user);

  public abstract boolean clearUserData(long uid);

  public abstract long insertOrGetId(OapUser user);
}
