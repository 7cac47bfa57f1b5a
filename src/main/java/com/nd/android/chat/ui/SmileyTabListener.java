/*
 * Switches the smiley dialog between its face pages and the collected-image grid when one of the
 * two title tabs is clicked. The selected tab gets the over background and the first text colour,
 * the other tab the normal background and the darker colour. Clicking the tab already shown
 * changes nothing, because each branch first checks that its view is hidden.
 */
package com.nd.android.chat.ui;

import android.graphics.Color;
import android.view.View;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;
import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.oap.R;

import java.util.List;

class SmileyTabListener implements View.OnClickListener
{
	final ChatBaseActivity activity;

	SmileyTabListener(ChatBaseActivity activity)
	{
		super();
		this.activity = activity;
	}

	/**
	 * 选中对应工具条项的处理事件
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.smiley_dialog_title_smiley)
		{
			// 选中心情标签后显示心情表情
			if (activity.viewFlow.getVisibility() == View.GONE)
			{
				activity.viewFlow.setVisibility(View.VISIBLE);
				activity.flowIndicator.setVisibility(View.VISIBLE);
				activity.collectGridView.setVisibility(View.GONE);
				activity.smileyTitleText
				    .setBackgroundResource(R.drawable.bt_smiley_left_over);
				activity.smileyTitleText.setTextColor(Color.rgb(0xff, 0x9a, 0x61));
				activity.imageTitleText
				    .setBackgroundResource(R.drawable.bt_smiley_right_normal);
				activity.imageTitleText.setTextColor(Color.rgb(0x3f, 0x3c, 0x38));
			}
		} 
		else if (v.getId() == R.id.smiley_dialog_title_image)
		{
			// The collected-image tab needs the SD card; without it only a toast appears and the
			// faces stay shown.
			if (!ChatSettings.isSdCardAvailable())
			{
				ToastUtil.show(activity, "未检测到SD卡，收藏夹未不可使用");
			} 
			else
			{
				// 选中收藏标签后显示收藏图片
				if (activity.collectGridView.getVisibility() == View.GONE)
				{
					activity.viewFlow.setVisibility(View.GONE);
					activity.flowIndicator.setVisibility(View.GONE);
					activity.collectGridView.setVisibility(View.VISIBLE);
					activity.smileyTitleText
					    .setBackgroundResource(R.drawable.bt_smiley_left_normal);
					activity.imageTitleText
					    .setBackgroundResource(R.drawable.bt_smiley_right_over);
					activity.imageTitleText.setTextColor(Color.rgb(0xff, 0x9a, 0x61));
					activity.smileyTitleText.setTextColor(Color.rgb(0x3f, 0x3c, 0x38));

					// The adapter is created on the first opening only, loading the collected
					// images once; later openings reuse that list without querying again.
					if (activity.collectAdapter == null)
					{
						activity.collectAdapter = new CollectImageAdapter(activity);
						activity.collectGridView.setAdapter(activity.collectAdapter);
						// The list comes from the collect DAO, filtered by ChatSdk.userId.
						List images = DataManager.getInstance().getCollectDao()
						    .listByUid(ChatSdk.userId);
						activity.collectAdapter.setImages(images);
						activity.collectAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
