/*
 * Opens a time picker for the end of the receive-message period in ReceiveMsgPeriodActivity. The
 * picker starts from the time already shown in endText, or from the activity's calendar when that
 * text is empty, and the chosen time is handled by TimeSetListener.
 */
package com.nd.android.cloud.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;

import java.util.Calendar;

/**
 * 结束时间按钮的点击事件
 */
class EndTimeClickListener implements View.OnClickListener {

    final ReceiveMsgPeriodActivity activity;

    EndTimeClickListener(ReceiveMsgPeriodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int sHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
        int sMinute = activity.calendar.get(Calendar.MINUTE);
        
        if (!StringUtil.isEmpty(activity.endText.getText().toString())) {
            String strTime = CommonUtil.splitString(activity.endText.getText().toString(), "\u3000")[1];
            String[] strTimes = CommonUtil.splitString(strTime, ":");
            sHour = CommonUtil.parseIntSafe(strTimes[0]);
            sMinute = CommonUtil.parseIntSafe(strTimes[1]);
        }
        
        new TimePickerDialog(activity, new TimeSetListener(this),
                sHour, sMinute, false).show();
    }
}
