/*
 * Declares saving, counting, listing and deleting unit and department membership rows for a local
 * account uid.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.MemberInfo;

import java.util.List;

/**
 * Unit and department membership (uu_unitrelation). MemberInfo: userId = uid, sessionId = fid, status = unitid, role = deptid, name = updatetime.
 */
public abstract interface AlbumDao
{
  public abstract long saveAll(List list);

  public abstract boolean clearUserData(long uid);

  public abstract int countStaff(long uid, int unitId);

  public abstract long saveMember(MemberInfo info);

  public abstract MemberInfo getMemberInfo(long uid, long fid);

  public abstract List getMembers(long uid, int unitId, int deptId);

  public abstract boolean deleteMember(long uid, long fid, int unitId);

  /**
   * removeMember also takes a department id, unlike deleteMember, which matches on uid, fid and
   * unit only.
   */
  public abstract boolean removeMember(long uid, long fid, int unitId, int deptId);

  public abstract List listMembers(long uid, int deptId);
}
