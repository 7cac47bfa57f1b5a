/*
 * Dispatches taps on the chat tool menu by position: smiley panel, image picking, photo taking,
 * and two ScrawlActivity launches that differ only by the switchover extra.
 */
package com.nd.android.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.oap.R;

class ChatMenuItemListener implements AdapterView.OnItemClickListener {
	final ChatActivity activity;

	ChatMenuItemListener(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		// 表情
		case 0:
			// The smiley panel opens first; if the text box is hidden because voice input is
			// showing, the lines below switch back to text input and raise the keyboard.
			activity.showSmileyPanel();

			// 如果此时语音消息按钮是显示的
			if (activity.inputEdit.getVisibility() == View.GONE) {
				// 使输入框可见
				activity.inputEdit.setVisibility(View.VISIBLE);

				// 使发送按钮可见
				activity.sendButton.setVisibility(View.VISIBLE);
				// 使语音消息按钮不可见
				activity.talkButton.setVisibility(View.GONE);

				activity.inputMethodManager.showSoftInput(activity.inputEdit, 0);
				activity.audioButtonImage.setImageResource(R.drawable.bt_text_btn);
			}
			break;

			// 发送图片
		case 1:
			activity.pickImage();
			break;

			// 拍照
		case 2:
			activity.takePhoto();
			break;

			// 手绘图片
		case 3: {
			Intent intent = new Intent(activity, ScrawlActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("switchover", 0);
			intent.putExtras(bundle);
			// Both scrawl entries start with request code 4; only the switchover value, 0 here and
			// 1 below, differs.
			activity.startActivityForResult(intent, 4);
			break;
		}
		case 4: {
			Intent intent = new Intent(activity, ScrawlActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("switchover", 1);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 4);
			break;
		}

		// Positions past 4 are ignored.
		default:
			break;
		}
	}

}
