/*
 * Handles clicks on the profile rows of MyDetailBaseActivity. The sex and blood-type rows open a
 * single-choice dialog with the current text preselected, and the refresh button calls
 * refreshIdentity. The birthday row opens a date picker whose result returns to the activity's
 * onFieldUpdated through BirthdayBoundDateSetListener or BirthdayDateSetListener.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.ProfileLabels;
import com.nd.android.u.oap.R;

class MyDetailClickListener implements View.OnClickListener {
    final MyDetailBaseActivity activity;

    MyDetailClickListener(MyDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] aArray;
        int id = v.getId();
        switch (id) {

            case R.id.identity_bt_refresh:
                activity.refreshIdentity();
                break;
            case R.id.my_contact_rl_sex:
                aArray = ProfileLabels.genderNames;
                // indexOfOption finds the row's current text in the option list, and that index is
                // passed as the dialog's preselected choice together with the clicked row id.
                int where = ProfileLabels.indexOfOption(activity.sexText.getText().toString(), aArray);
                activity.showSingleChoiceDialog("性别", aArray,
                        id, where);
                break;
            case R.id.my_contact_rl_blood:
                aArray = ProfileLabels.bloodTypeNames;
                int where2 = ProfileLabels.indexOfOption(activity.bloodText.getText().toString(), aArray);
                activity.showSingleChoiceDialog("血型", aArray,
                        id, where2);
                break;

            case R.id.my_contact_rl_birtyday:
                final String inputBirthday = CommonUtil.normalizeDate(activity.user.getBirthday(), "yyyy-mm-dd");
                // a non-null birthday of 8 characters or fewer opens no picker
                if (inputBirthday == null || inputBirthday.length() > 8) {

                    // Today's date from the activity calendar serves both as the upper bound for
                    // the bounded listener and as the fallback start date.
                    int year = activity.calendar.get(Calendar.YEAR);
                    int month = activity.calendar.get(Calendar.MONTH);
                    int day = activity.calendar.get(Calendar.DAY_OF_MONTH);

                    int currentYear = (activity.user != null && inputBirthday != null) ? CommonUtil.yearOf(inputBirthday) : year;
                    // monthOf is reduced by one because DatePickerDialog months count from 0; a
                    // stored month of 5 opens the picker on index 4.
                    int currentMonth = (activity.user != null && inputBirthday != null) ? CommonUtil.monthOf(inputBirthday) - 1 : month;
                    int currentDay = (activity.user != null && inputBirthday != null) ? CommonUtil.dayOf(inputBirthday) : day;

                    try {
                        final DatePickerDialog dialog = new DatePickerDialog(activity.context, new BirthdayBoundDateSetListener(this, year, month, day), currentYear, currentMonth,
                                currentDay);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();

                        final DatePickerDialog dialog = new DatePickerDialog(activity.context, new BirthdayDateSetListener(this), year, month, day);
                        dialog.show();
                    }
                }
                break;

        }
    }
}
