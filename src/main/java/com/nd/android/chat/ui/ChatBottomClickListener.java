/*
 * Routes clicks from the chat input bar to the owning ChatBottomActivity. The send button sends
 * the typed text unless it is empty. The audio layout or image switches input mode. The
 * type-selection image closes the soft keyboard and then posts a delayed refresh.
 */
package com.nd.android.chat.ui;

import android.view.View;

import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

class ChatBottomClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.chat_btn_send){
			// Shows a toast for null text or an exactly empty string, so text made only of spaces
			// still reaches sendTextMessage.
			if ((activity.inputEdit.getText() == null ) || ( "".equals(activity.inputEdit.getText().toString())))
			{
				ToastUtil.show(activity, "不能发送空消息!");
			} else {
				activity.sendTextMessage();
			}
		} else if ((view.getId() == R.id.chat_layout_audio) || (view.getId() == R.id.chat_img_audio)) 
		{
			activity.toggleInputMode();
		} else if (view.getId() == R.id.chat_img_type_selected)
		{
			//设置一点延迟
			activity.inputMethodManager.hideSoftInputFromWindow(activity.inputEdit.getWindowToken(), 0);
			// The hide request is made first, then an empty message with what 0 goes to
			// refreshHandler 300 ms later.
			activity.refreshHandler.sendEmptyMessageDelayed(0, 300);
		}
	}
	
	final ChatBottomActivity activity;
	
	ChatBottomClickListener(ChatBottomActivity activity)
	{
		this.activity = activity;
	}

}
