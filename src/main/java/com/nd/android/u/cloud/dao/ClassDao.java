/*
 * Storage contract for a user's classes. Records are addressed by account uid plus class id, and
 * getVersion and getRoles are per-uid queries.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.ClassInfo;

import java.util.List;

/**
 * Classes of each local account (uu_class).
 */
public abstract interface ClassDao
{
  public abstract void saveClasses(List list);

  /**
   * Removes every class stored for the uid.
   */
  public abstract boolean clearUserData(long uid);

  public abstract boolean deleteClass(long uid, int classId);

  public abstract long saveClass(ClassInfo info);

  public abstract void update(ClassInfo info);

  public abstract ClassInfo findClass(long uid, int classId);

  public abstract List getClasses(long uid);

  public abstract int getVersion(long uid);

  public abstract List getRoles(long uid);
}
