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

  // Other names callers use for the same calls.
  default int countContacts(long uid, String name) { return countSearch(uid, name); }
  default int countRecipients(long uid, String name) { return getFriendCount(uid, name); }
  default int saveStaff(List list) { return saveAll(list); }
  default int saveUsers(List list) { return saveAll(list); }
  default long saveFriend(OapUser user) { return saveUser(user); }
  default List loadUsers(long uid, int unitId) { return queryByUnit(uid, unitId); }
  default List searchContacts(long uid, int page, int pageSize, String name) { return searchPage(uid, page, pageSize, name); }
  default OapUser findUser(long uid, long fid) { return getUser(uid, fid); }
  default OapUser queryUser(long uid, long fid) { return getUser(uid, fid); }
  default void removeStaffOfUnit(long uid, int unitId) { deleteByUnit(uid, unitId); }
  default void updateSysAvatar(OapUser user) { updateSignature(user); }
  default int count3(long uid) { return countAll(uid); }
  default int countBy(long uid) { return getFriendCount(uid); }
  default int countByName(long uid, String name) { return countSearch(uid, name); }
  default int countBySender(long uid, String name) { return getFriendCount(uid, name); }
  default List queryPage(long uid, int page, int pageSize, String name) { return searchPage(uid, page, pageSize, name); }
  default List queryPageAll(long uid, int page, int pageSize, String name) { return searchRecipients(uid, page, pageSize, name); }
}
