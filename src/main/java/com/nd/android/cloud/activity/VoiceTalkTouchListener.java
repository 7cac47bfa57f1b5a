/*
 * Touch listener for the hold-to-talk button. A press checks for an SD card, calls stop on the
 * AudioRecorder singleton and starts the voice recorder. A release stops the recorder and sends
 * the file if the start succeeded. A move toggles the recorder icon when the finger crosses y =
 * -100. The recording and talkEnabled fields carry the outcome of the press to the later events.
 */
package com.nd.android.cloud.activity;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

class VoiceTalkTouchListener implements android.view.View.OnTouchListener{
	boolean recording;
	boolean talkEnabled = true;
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	VoiceTalkTouchListener(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(!ChatSettings.isSdCardAvailable()){
				ToastUtil.show(sendMoreUserActivity, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bed\u97f3\u5bf9\u8bb2\u7684\u529f\u80fd\u6682\u65f6\u4e0d\u53ef\u7528!");
				// With talkEnabled false, the move and up events of this gesture do nothing.
				talkEnabled = false;
			}else{
				AudioRecorder.getInstance().stop();
				recording = sendMoreUserActivity.voiceRecorder.startRecording();
				sendMoreUserActivity.talkButton
						.setBackgroundResource(R.drawable.bt_talk_bg_over);
				sendMoreUserActivity.talkButton.setText("\u677e\u5f00 \u7ed3\u675f");
				talkEnabled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(talkEnabled){
				sendMoreUserActivity.voiceRecorder.stopRecording();
				// recording holds what startRecording returned, so a failed start is stopped but
				// never sent.
				if (recording)
					sendMoreUserActivity.voiceRecorder.sendRecordedFile();
				sendMoreUserActivity.talkButton.setText("\u6309\u4f4f \u8bb2\u8bdd");
				sendMoreUserActivity.talkButton
						.setBackgroundResource(R.drawable.bt_talk_bg_normal);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(talkEnabled){
				// switch mode when the finger crosses 100px above the button
				int y = (int) event.getY();
				// getY is relative to the button, so negative values lie above its top edge; y =
				// -150 in mode 0 or y = -50 in mode 1 toggles, and y = -100 exactly never does.
				if ((y < -100 && sendMoreUserActivity.voiceRecorder.getMode() == 0)
						|| (y > -100 && sendMoreUserActivity.voiceRecorder.getMode() == 1))
					sendMoreUserActivity.voiceRecorder.toggleIcon(event);
			}
			break;
		}
		// Returning false lets the button's own touch handling run after this listener.
		return false;
	}
}
