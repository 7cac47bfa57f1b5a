/*
 * Opens a time picker for the start of the receive-message period in ReceiveMsgPeriodActivity. The
 * picker starts from the time already shown in beginText, or from the activity's calendar when
 * that text is empty, and the chosen time is handled by TimeSetListener2.
 */
package com.nd.android.cloud.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;

import java.util.Calendar;

/**
 * 开始时间按钮的点击事件
 */
class StartTimeClickListener implements View.OnClickListener{
    
    final ReceiveMsgPeriodActivity activity;
    
    StartTimeClickListener(ReceiveMsgPeriodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int sHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
        int sMinute = activity.calendar.get(Calendar.MINUTE);
        
        if (!StringUtil.isEmpty(activity.beginText.getText().toString())) {
            String strTime = CommonUtil.splitString(activity.beginText.getText().toString(), "\u3000")[1];
            String[] strTimes = CommonUtil.splitString(strTime, ":");
            sHour = CommonUtil.parseIntSafe(strTimes[0]);
            sMinute = CommonUtil.parseIntSafe(strTimes[1]);
        }
        
        new TimePickerDialog(activity, new TimeSetListener2(this),
                sHour, sMinute, false).show();
    }
}
