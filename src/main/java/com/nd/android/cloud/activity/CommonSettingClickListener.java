/*
 * Handles clicks on the chat settings screen, where each setting has a row and a checkbox. Either
 * one sets the matching flag on the session's user info, with 1 for on and 0 for off. After any
 * click except the receive-time row, the user info is saved through the group service and chat
 * permissions are refreshed. The receive-time row only opens its own screen and returns before
 * that save.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.oap.R;

class CommonSettingClickListener implements View.OnClickListener {

	final CommonSettingActivity activity;

	CommonSettingClickListener(CommonSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 点击整行时切换复选框；点击复选框时它已自行切换，只同步设置
		switch (v.getId()) {
			case R.id.new_msg_notification_layout :
				// Only the new-message setting also enables or disables the dependent switches
				// through updateSwitchesEnabled. A checked toggle becomes unchecked, the switches
				// are disabled and the flag becomes 0.
				if (activity.newMsgToggle.isChecked()) {
					activity.newMsgToggle.setChecked(false);
					activity.updateSwitchesEnabled(false);
					ChatSessionManager.getInstance().getUserInfo()
							.setNewMsgNotification(0);
				} else {
					activity.newMsgToggle.setChecked(true);
					activity.updateSwitchesEnabled(true);
					ChatSessionManager.getInstance().getUserInfo()
							.setNewMsgNotification(1);
				}
				break;
			case R.id.new_msg_notification_cb :
				// Checked means notifications were just turned on, so the dependent switches are
				// enabled to match; unchecked disables them and writes 0.
				if (activity.newMsgToggle.isChecked()) {
					activity.updateSwitchesEnabled(true);
					ChatSessionManager.getInstance().getUserInfo()
							.setNewMsgNotification(1);
				} else {
					activity.updateSwitchesEnabled(false);
					ChatSessionManager.getInstance().getUserInfo()
							.setNewMsgNotification(0);
				}
				break;
			case R.id.sound_layout :
				// The sound, vibration, popup and landscape rows follow one pattern and leave
				// other switches alone. A row click inverts the checkbox and writes the new value,
				// so a checked sound box becomes unchecked and sound is set to 0.
				if (activity.soundToggle.isChecked()) {
					activity.soundToggle.setChecked(false);
					ChatSessionManager.getInstance().getUserInfo()
							.setSound(0);
				} else {
					activity.soundToggle.setChecked(true);
					ChatSessionManager.getInstance().getUserInfo()
							.setSound(1);
				}
				break;
			case R.id.sound_cb :
				// Here the flag copies the checkbox state as it stands when the click arrives:
				// checked gives 1, unchecked gives 0.
				if (activity.soundToggle.isChecked()) {
					ChatSessionManager.getInstance().getUserInfo()
							.setSound(1);
				} else {
					ChatSessionManager.getInstance().getUserInfo()
							.setSound(0);
				}
				break;
			case R.id.touchVibrate_layout :
				if (activity.touchVibrateToggle.isChecked()) {
					activity.touchVibrateToggle.setChecked(false);
					ChatSessionManager.getInstance().getUserInfo()
							.setTouchVibrate(0);
				} else {
					activity.touchVibrateToggle.setChecked(true);
					ChatSessionManager.getInstance().getUserInfo()
							.setTouchVibrate(1);
				}
				break;
			case R.id.touchVibrate_cb :
				if (activity.touchVibrateToggle.isChecked()) {
					ChatSessionManager.getInstance().getUserInfo()
							.setTouchVibrate(1);
				} else {
					ChatSessionManager.getInstance().getUserInfo()
							.setTouchVibrate(0);
				}
				break;
			case R.id.popup_reminder_layout :
				if (activity.popupReminderToggle.isChecked()) {
					activity.popupReminderToggle.setChecked(false);
					ChatSessionManager.getInstance().getUserInfo()
							.setPopupReminder(0);
				} else {
					activity.popupReminderToggle.setChecked(true);
					ChatSessionManager.getInstance().getUserInfo()
							.setPopupReminder(1);
				}
				break;
			case R.id.popup_reminder_cb :
				if (activity.popupReminderToggle.isChecked()) {
					ChatSessionManager.getInstance().getUserInfo()
							.setPopupReminder(1);
				} else {
					ChatSessionManager.getInstance().getUserInfo()
							.setPopupReminder(0);
				}
				break;

			case R.id.receive_msg_time_layout :
				Intent intent = new Intent();
				intent.setClass(activity, ReceiveMsgPeriodActivity.class);
				activity.startActivity(intent);
				// This returns instead of breaking, so opening the receive-time screen neither
				// saves settings nor refreshes permissions.
				return;
			case R.id.landscape_mode_layout :
				if (activity.landscapeToggle.isChecked()) {
					activity.landscapeToggle.setChecked(false);
					ChatSessionManager.getInstance().getUserInfo()
							.setLandscapeMode(0);
				} else {
					activity.landscapeToggle.setChecked(true);
					ChatSessionManager.getInstance().getUserInfo()
							.setLandscapeMode(1);
				}
				break;
			case R.id.landscape_mode_cb :
				if (activity.landscapeToggle.isChecked()) {
					ChatSessionManager.getInstance().getUserInfo()
							.setLandscapeMode(1);
				} else {
					ChatSessionManager.getInstance().getUserInfo()
							.setLandscapeMode(0);
				}
				break;
		}
		// 保存设置并刷新聊天设定
		CloudServiceLocator.getInstance().getGroupService().update(ChatSessionManager.getInstance().getUserInfo());
		ChatSetup.updateChatPermissions();
	}
}
