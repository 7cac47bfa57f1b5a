/*
 * Handles a tap in the smiley grid. It takes the tag at that position from the static smiley list
 * and passes it to onFaceSelected on the activity. It then cancels the chooser dialog if that
 * dialog exists and is showing.
 */
package com.nd.android.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.message.QueueTag;
import com.nd.android.chat.ui.smiley.SmileyAdapter;

/**
 * 表情的处理
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener 
{
	 FaceItemClickListener(ChatBottomActivity activity)
	 {
		 this.activity = activity;
	 }

	 final ChatBottomActivity activity;
	 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
		SmileyAdapter adapter = (SmileyAdapter)parent.getAdapter();
		// The tag is read from the static list returned by SmileyAdapter.getSmileys, not from the
		// adapter instance, so grid positions must match that list.
		QueueTag tag = (QueueTag) SmileyAdapter.getSmileys().get(position);
		activity.onFaceSelected(tag);
		//关闭dialog
		if (activity.chooserDialog != null && activity.chooserDialog.isShowing())
		{
			activity.chooserDialog.cancel();
		}
    }
}
