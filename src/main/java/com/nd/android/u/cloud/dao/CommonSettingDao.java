/*
 * Contract for reading and writing the single common-settings record.
 */
package com.nd.android.u.cloud.dao;

import com.nd.android.cloud.bean.CommonSetting;

/**
 * The one settings row (uu_commonsettinconfig).
 */
public abstract interface CommonSettingDao
{
  public abstract CommonSetting getCurrent();

  /** Inserts the row, or overwrites it when one is stored already. */
  public abstract long insert(CommonSetting config);

  public abstract boolean update(CommonSetting config);
}
