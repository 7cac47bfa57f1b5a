/*
 * Declares SyncStatus inserts, a long value lookup by int key, a comparison of two ints and
 * clearing of traffic statistics.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.SyncStatus;

public abstract interface SequenceDao
{
  public abstract int compare(int first, int second);

  public abstract long getValue(int key);

  public abstract long insert(SyncStatus status);

  public abstract boolean clearTrafficStats();

  public abstract String getKey();
}
