/*
 * Declares saving a list of recipient send states under one SMS id and account, reading them back,
 * and deleting them by account or by SMS ids.
 */
package com.nd.android.u.cloud.dao;

import java.util.List;

/**
 * Per-recipient SMS send states (uu_smsquerydetail).
 */
public abstract interface TagDao
{
  public abstract long saveSendList(List list, String smsId, long uid);

  public abstract List getSendList(long uid, String smsId);

  public abstract boolean clearUserData(long uid);

  public abstract boolean deleteRecordByKey(String smsIds, long uid);
}
