/*
 * Stores the end of the receive window when a time is picked. It shows the formatted time in the
 * end-time text of the activity held by the enclosing click listener. It then writes hour and
 * minute into the session's user info and persists that object through the group service's insert.
 */
package com.nd.android.cloud.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.CommonUtil;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	TimeSetListener(final EndTimeClickListener activity) {
		this.activity = activity;
	}
	
	final EndTimeClickListener activity;

	@Override
	public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
		activity.activity.endText.setText(CommonUtil.formatTimeSlot(hourOfDay, minute));
		ChatSessionManager.getInstance().getUserInfo().setReceiveEndHour(hourOfDay);
		ChatSessionManager.getInstance().getUserInfo().setReceiveEndMinute(minute);
		// Insert runs after both setters, so the saved record carries the new hour and minute
		// together.
		CloudServiceLocator.getInstance().getGroupService().insert(ChatSessionManager.getInstance().getUserInfo()); 
	}
};
