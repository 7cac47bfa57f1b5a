/*
 * Handles the date a user picks for a birthday and refuses any date after the limit date given at
 * construction, showing a toast instead of updating. An accepted date is formatted as
 * year-month-day, with month and day padded to two digits, and passed to the activity's
 * onFieldUpdated for the birthday row.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;

class BirthdayBoundDateSetListener implements DatePickerDialog.OnDateSetListener {
    final MyDetailClickListener parent;
    private final int year;
    private final int month;
    private final int day;

    BirthdayBoundDateSetListener(MyDetailClickListener parent, int year, int month, int day) {
        this.parent = parent;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onDateSet(DatePicker view, int newYear, int newMonth, int newDay) {
        // The year is checked against the activity calendar's current year. The month and day
        // checks use the stored limit and apply only when the picked year equals it.
        if (newYear > parent.activity.calendar.get(Calendar.YEAR)) {
            ToastUtil.show(parent.activity, "生日大于当前日期");
        } else if (newYear == year && newMonth > month) {
            ToastUtil.show(parent.activity, "生日大于当前日期");
        } else if (newYear == year && newMonth == month && newDay > day) {
            ToastUtil.show(parent.activity, "生日大于当前日期");
        } else if (newMonth < 9) {
            if (newDay < 10) {
                parent.activity.onFieldUpdated(String.valueOf(newYear) + "-0" + (newMonth + 1) + "-0" + newDay,
                        R.id.my_contact_rl_birtyday);
            } else {
                parent.activity.onFieldUpdated(String.valueOf(newYear) + "-0" + (newMonth + 1) + "-" + newDay,
                        R.id.my_contact_rl_birtyday);
            }
        } else {

            if (newDay < 10) {
                parent.activity.onFieldUpdated(String.valueOf(newYear) + "-" + (newMonth + 1) + "-0" + newDay,
                        R.id.my_contact_rl_birtyday);
            } else {
                parent.activity.onFieldUpdated(String.valueOf(newYear) + "-" + (newMonth + 1) + "-" + newDay,
                        R.id.my_contact_rl_birtyday);
            }
        }
    }
}
