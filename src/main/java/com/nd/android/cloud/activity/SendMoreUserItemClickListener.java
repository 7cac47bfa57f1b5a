package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.chat.ui.ScrawlActivity;
import com.nd.android.u.oap.R;

/**
 * Dispatches taps on the extra input panel by position: 0 toggles the emoji panel, 1 picks an
 * image, 2 takes a photo, and 3 and 4 open the scrawl screen; other positions are ignored.
 */
class SendMoreUserItemClickListener implements AdapterView.OnItemClickListener {
	final SendMoreUserChatActivity activity;

	SendMoreUserItemClickListener(final SendMoreUserChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		switch (position) {
		case 0:
			// 表情
			activity.toggleSmileyPanel();
			// The emoji panel needs the text box, so when it is hidden the text input and send
			// button are shown, the voice button hidden, the keyboard requested and the text-mode
			// icon set.
			if (activity.editText
					.getVisibility() == View.GONE) {
				activity.editText
						.setVisibility(View.VISIBLE);
				activity.sendButton
						.setVisibility(View.VISIBLE);
				activity.talkButton
						.setVisibility(View.GONE);
				activity.inputMethodManager.showSoftInput(activity.editText, 0);
				activity.audioButtonImage
						.setImageResource(R.drawable.bt_text_btn);
			}
			break;
		case 1:
			activity.pickImage();
			break;
		case 2:
			activity.takePhoto();
			break;
		case 3:
			// 涂图
			Intent intent = new Intent(activity, ScrawlActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("switchover", 0);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 4);
			break;
		case 4:
			// 我画
			Intent newintent = new Intent(activity, ScrawlActivity.class);
			Bundle newbundle = new Bundle();
			newbundle.putInt("switchover", 1);
			newintent.putExtras(newbundle);
			activity.startActivityForResult(newintent, 4);
			break;
		}
	}
}
