/*
 * Declares the sent-SMS record store that MessageInfoDaoImpl implements. Records belong to a
 * sender uid, and deleteRecord takes a comma-separated string of row ids.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.BatchTask;

import java.util.List;

/**
 * Sent SMS records (uu_messageinfo).
 */
public abstract interface MessageInfoDao
{
  public abstract long saveTask(BatchTask task);

  public abstract List getTasks(long selfUid);

  public abstract boolean deleteRecord(String ids);

  public abstract boolean clearUserData(long selfUid);

  public abstract boolean updateTask(BatchTask task);
}
