/*
 * Reports whether external storage is "mounted" and returns its root path, or null when it is not
 * mounted.
 */
package com.nd.android.app.image;

import android.os.Environment;

public class StorageUtils
{
  public static String getExternalStoragePath()
  {
    return Environment.getExternalStorageState().equals("mounted") ? Environment.getExternalStorageDirectory().toString() : null;
  }

  public static boolean isExternalStorageMounted()
  {
    return Environment.getExternalStorageState().equals("mounted");
  }
}
