/*
 * Declares storage of departments per local account and unit, with bulk and single saves, counts,
 * deletion by unit or by single department, and lookups of the child departments under a parent
 * id.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.Department;

import java.util.List;

/**
 * Departments (uu_depart).
 */
public abstract interface MessageDao
{
  public abstract int saveDepts(List list);

  public abstract long saveDept(Department department);

  public abstract boolean clearUserData(long uid);

  public abstract boolean deleteByUnit(long uid, int unitId);

  public abstract boolean deleteDept(long uid, int unitId, int deptId);

  public abstract List queryByUnit(long uid, int unitId);

  public abstract int countDepts(long uid, int unitId);

  public abstract List queryPage(long uid, int unitId, int parentId);

  public abstract Department getDepartment(long uid, int deptId);

  public abstract List listChildDepartments(long uid, int parentId);
}
