/*
 * Column names for stored message-receiving settings: a do-not-disturb window as start and end
 * hour and minute, then flags for new-message alerts, vibration, silent mode, landscape mode,
 * touch vibration, pop-up reminders, background receiving and automatic version checks.
 */
package com.nd.android.u.cloud.columns;

import android.provider.BaseColumns;

public class ReceiveSettingsColumns implements BaseColumns
{
	public final static String[] columns = new String[]
    {
		"_id",               			//id
		"receivestarthour",          	//不接受消息的起始小时数
		"receivestartminute",      		//不接收消息的起始分钟数
		"receiveendhour",        	 	//不接受消息的结束小时数
		"receiveednminute",             //不接收消息的结束分钟数
		"newmsg_notification",          //新消息提醒
		"openvibra",                    //打开震动
		"silent",                       //静音
		"Landscape_mode",               //横屏模式
		"touchVibrate",                 //触屏震动
		"popup_reminder",				//弹窗提醒
		"recmsg_background",            //接收消息背景
		"auto_version_ck"               //自动版本检查
    };
}
