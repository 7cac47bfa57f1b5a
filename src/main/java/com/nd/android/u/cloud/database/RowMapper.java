/*
 * Callback that turns the cursor's current row into one object.
 */
package com.nd.android.u.cloud.database;

import android.database.Cursor;

public interface RowMapper<T> {
    public T mapRow(Cursor rs, int rowNum);
}
