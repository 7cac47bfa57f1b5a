/*
 * Storage contract for organisational units per account uid. It covers bulk saves, single-unit
 * edits, and queries by uid, by level and by parent id for walking the unit tree.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.OrgUnit;

import java.util.List;

/**
 * Units of each local account (uu_unit).
 */
public abstract interface UnitDao
{
  public abstract int saveAll(List list);

  public abstract List queryByUser(long uid);

  public abstract boolean deleteUnit(long uid, int unitId);

  public abstract long saveUnit(OrgUnit unit);

  public abstract void update(OrgUnit unit);

  public abstract boolean deleteByUser(long uid);

  public abstract List queryByType(long uid, int level);

  public abstract int getVersion(long uid);

  public abstract List queryChildren(long uid, int parentId);
}
