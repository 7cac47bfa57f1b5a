/*
 * Formats a picked date as year-month-day with zero-padded month and day and passes it to the
 * activity's onFieldUpdated for the birthday row, without comparing it to today.
 * MyDetailClickListener uses it only when building the bounded picker throws.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.nd.android.u.oap.R;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MyDetailClickListener parent;

    BirthdayDateSetListener(MyDetailClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, so 9 is October; for example, 2001, 9, 3 yields "2001-10-03".
        if (monthOfYear < 9) {
            if (dayOfMonth < 10) {
                this.parent.activity.onFieldUpdated(String.valueOf(year) + "-0" + (monthOfYear + 1) + "-0"
                        + dayOfMonth, R.id.my_contact_rl_birtyday);
            } else {
                this.parent.activity.onFieldUpdated(String.valueOf(year) + "-0" + (monthOfYear + 1) + "-"
                        + dayOfMonth, R.id.my_contact_rl_birtyday);
            }
        } else {

            if (dayOfMonth < 10) {
                this.parent.activity.onFieldUpdated(String.valueOf(year) + "-" + (monthOfYear + 1) + "-0"
                        + dayOfMonth, R.id.my_contact_rl_birtyday);
            } else {
                this.parent.activity.onFieldUpdated(String.valueOf(year) + "-" + (monthOfYear + 1) + "-"
                        + dayOfMonth, R.id.my_contact_rl_birtyday);
            }
        }

    }
}
