/*
 * Click listener for the two tabs of the smiley dialog, told apart by view id. The smiley tab
 * shows the paged smiley flow and its indicator and hides the collection grid. The image tab does
 * the reverse, but only if an SD card is available. Each switch swaps the two tabs' backgrounds
 * and text colours. The first time the collection grid opens, it builds a CollectImageAdapter and
 * loads the current user's collected images from the collect table.
 */
package com.nd.android.cloud.activity;

import android.graphics.Color;
import android.view.View;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

import java.util.List;

class SmileyTabClickListener implements android.view.View.OnClickListener{
	final SendMoreUserBaseChatActivity sendMoreUserActivity;
	SmileyTabClickListener(SendMoreUserBaseChatActivity value)
	{
		this.sendMoreUserActivity=value;
	}
    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.smiley_dialog_title_smiley) {
			// The switch runs only when the smiley flow is gone, so clicking the tab already
			// selected changes nothing.
			if (sendMoreUserActivity.viewFlow.getVisibility() == View.GONE) {
				sendMoreUserActivity.viewFlow.setVisibility(View.VISIBLE);
				sendMoreUserActivity.viewFlowIndicator.setVisibility(View.VISIBLE);
				sendMoreUserActivity.collectGridView.setVisibility(View.GONE);
				sendMoreUserActivity.smileyTitleView
						.setBackgroundResource(R.drawable.bt_smiley_left_over);
				// The selected tab's text gets 255,154,97 and the other tab's 63,60,56; the image
				// branch applies the same pair the other way round.
				sendMoreUserActivity.smileyTitleView.setTextColor(Color.rgb(255, 154, 97));
				sendMoreUserActivity.imageTitleView.setTextColor(Color.rgb(63, 60, 56));
				sendMoreUserActivity.imageTitleView
						.setBackgroundResource(R.drawable.bt_smiley_right_normal);
			}
		} else if (v.getId() == R.id.smiley_dialog_title_image) {
			// Without an SD card only a toast is shown and the panels stay as they were.
			if(!ChatSettings.isSdCardAvailable()) ToastUtil.show(sendMoreUserActivity, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u6536\u85cf\u5939\u672a\u4e0d\u53ef\u4f7f\u7528");
			else if (sendMoreUserActivity.collectGridView.getVisibility() == View.GONE) {
				sendMoreUserActivity.viewFlow.setVisibility(View.GONE);
				sendMoreUserActivity.viewFlowIndicator.setVisibility(View.GONE);
				sendMoreUserActivity.collectGridView.setVisibility(View.VISIBLE);
				sendMoreUserActivity.smileyTitleView
						.setBackgroundResource(R.drawable.bt_smiley_left_normal);
				sendMoreUserActivity.imageTitleView
						.setBackgroundResource(R.drawable.bt_smiley_right_over);
				sendMoreUserActivity.imageTitleView.setTextColor(Color.rgb(255, 154, 97));
				sendMoreUserActivity.smileyTitleView.setTextColor(Color.rgb(63, 60, 56));
				// The adapter is built and loaded on the first opening only; later openings reuse
				// it without querying again.
				if (sendMoreUserActivity.collectAdapter == null) {
					sendMoreUserActivity.collectAdapter = new CollectImageAdapter(sendMoreUserActivity);
					sendMoreUserActivity.collectGridView.setAdapter(sendMoreUserActivity.collectAdapter);
					List images = DataManager.getInstance().getCollectDao()
							.listByUid(ChatSdk.userId);
					sendMoreUserActivity.collectAdapter.setImages(images);
					sendMoreUserActivity.collectAdapter.notifyDataSetChanged();
				}
			}
		}
    }  
}
