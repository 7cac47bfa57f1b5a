/*
 * Handles the chat input bar for sending to several receivers: send, switching input mode, and
 * opening the smiley picker.
 */
package com.nd.android.cloud.activity;

import android.view.View;

import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

class SendMoreUserChatBottomClickListener implements View.OnClickListener {

	final SendMoreUserChatBottomActivity activity;
	
	SendMoreUserChatBottomClickListener(SendMoreUserChatBottomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.chat_btn_send) {
			// 发送
			if (activity.editText.getText() == null || "".equals(activity.editText.getText().toString())) {
				ToastUtil.show(activity, "不能发送空消息!");
			} else {
				activity.sendToReceivers();
			}
		} else if (v.getId() == R.id.chat_layout_audio 
				|| v.getId() == R.id.chat_img_audio) {
			// 输入法切换
			activity.toggleTextInput();
			
		} else if (v.getId() == R.id.chat_img_type_selected) {
			//隐藏输入法软键盘
			activity.inputMethodManager.hideSoftInputFromWindow(activity.editText.getWindowToken(), 0);
			// Message 0 is posted 300 ms after the keyboard hide request rather than at once.
			activity.smileyHandler.sendEmptyMessageDelayed(0, 300);				
		}
	}
}
