package com.nd.android.chat.ui;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.audio.AudioRecorder;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

/**
 * Press-to-talk handling; active records whether the press started with an SD card so up/move are
 * ignored otherwise.
 */
class VoiceTouchListener implements View.OnTouchListener {
	final ChatBaseActivity activity;
	boolean active;
	boolean recording;

	VoiceTouchListener(ChatBaseActivity activity) {
		super();
		this.activity = activity;
		active = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			// 开始触摸TalkButton
			case MotionEvent.ACTION_DOWN:
				if (ChatSettings.isSdCardAvailable()) {
					AudioRecorder.getInstance().reset();
					activity.smileyPanel.togglePopup();
					// recording reflects whether the recorder really started; the file is sent only
					// then, so a failed start is stopped but not sent.
					recording = activity.smileyPanel.startRecording();
					activity.talkButton.setBackgroundResource(R.drawable.bt_talk_bg_over);
					activity.talkButton.setText("松开 结束");
					active = true;
				} else {
					ToastUtil.show(activity, "未检测到SD卡，语音对讲的功能暂时不可用!");	
					active = false;
				}
				break;
	
			// 触摸抬起TalkButton
			case MotionEvent.ACTION_UP:
				if (active) {
					activity.smileyPanel.dismissPopup();
					if (recording) {
						activity.smileyPanel.sendRecordedFile();
					}
					activity.talkButton.setText("按住 说话");
					activity.talkButton.setBackgroundResource(R.drawable.bt_talk_bg_normal);
				}
				break;
	
			// 滑动TalkButton
			case MotionEvent.ACTION_MOVE:
				if (active) {
					int y = (int) event.getY();
					// The panel only gets move events when crossing the 100px line above the
					// button: moving above it while in mode 0, or back below it while in mode 1.
					if ((y < -100 && activity.smileyPanel.getMode() == 0) || (y > -100 && activity.smileyPanel.getMode() == 1)) {
						activity.smileyPanel.toggleIcon(event);
					}
				}
				break;
	
		}
	
		// Returning false leaves the touch for the button's own handling.
		return false;
	}
}
