/*
 * Applies a chosen receive-start time: it shows the time in the activity's beginText, stores the
 * hour and minute on the shared user info, and persists that object through the group service.
 */
package com.nd.android.cloud.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.CommonUtil;

class TimeSetListener2 implements TimePickerDialog.OnTimeSetListener {

    final StartTimeClickListener owner;

    TimeSetListener2(StartTimeClickListener startTimeClickListener) {

        owner = startTimeClickListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        owner.activity.beginText.setText(CommonUtil.formatTimeSlot(
                hourOfDay, minute));
        // Both setters run before insert, so the stored record carries the new hour and minute
        // together. getUserInfo is called for each step, so the steps depend on it returning the
        // same object every time.
        ChatSessionManager.getInstance().getUserInfo().setReceiveStartHour(hourOfDay);
        ChatSessionManager.getInstance().getUserInfo().setReceiveStartMinute(minute);
        CloudServiceLocator.getInstance().getGroupService()
                .insert(ChatSessionManager.getInstance().getUserInfo());
    }
}
