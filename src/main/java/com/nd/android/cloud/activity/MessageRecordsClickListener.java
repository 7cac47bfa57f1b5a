/*
 * One click handler for several buttons of MessageRecordsActivity, chosen by view id: delete the
 * selected records, open MessageSelectActivity for a new message, select all, or cancel the
 * selection. The select-all and cancel cases swap the two buttons' backgrounds and enabled states,
 * and set every adapter row checked or unchecked.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.oap.R;

/**
 * @Description 全选和取消选择按钮单击事件
 */
class MessageRecordsClickListener implements View.OnClickListener{

	MessageRecordsActivity activity;
	/**
	 * Reused buffers for the comma-joined ids and remote URLs; each delete click clears them with
	 * setLength(0) before filling them.
	 */
	private StringBuffer recordIds;
	private StringBuffer recordNames;
	MessageRecordsClickListener(MessageRecordsActivity activity) {
		recordIds = new StringBuffer();
	        recordNames = new StringBuffer();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int selectedSize;
		switch(v.getId()) {
		case R.id.header_btn_right2:
		{	
			// size() is read before the null check, so a null selectedIds would throw here
			// rather than be skipped.
			selectedSize = activity.selectedIds.size();
			if( activity.selectedIds != null && selectedSize > 0) {
				recordIds.setLength(0);
	    			recordNames.setLength(0);
	    			for (int i = 0 ; i < selectedSize ; i++) {
	    				recordIds.append(activity.selectedIds.get(i).getIndex());
	    				recordNames.append(activity.selectedIds.get(i).getRemoteUrl());
	    				// A comma follows every item but the last, so indexes 4, 9 and 12 give
	    				// "4,9,12", and the URLs are joined the same way.
	    				if(i != selectedSize-1)
	    				{
	    					recordIds.append(",");
	    	    				recordNames.append(",");
	    				}
	    			}
	    			// Both joined strings go to DeleteRecordDialogBuilder, whose dialog is shown
	    			// at once; this handler deletes nothing itself.
	    			new DeleteRecordDialogBuilder(activity, activity, recordIds.toString(), recordNames.toString()).create().show();
			}
			break;
		}
		case R.id.createmessage_bn:
		{
			Intent intent = new Intent();
			intent.setClass(activity, MessageSelectActivity.class);
			activity.startActivity(intent);
			break;
		}
		case R.id.selectall_layout:
		case R.id.selectall_bt:
	    	{
			activity.selectAllButton.setBackgroundResource(R.drawable.bt_unselect);
			activity.selectCancelButton.setBackgroundResource(R.drawable.bt_select);
			activity.selectCancelButton.setEnabled(true);
			activity.selectAllButton.setEnabled(false);
			activity.adapter.setAllChecked(true);
			activity.adapter.notifyDataSetChanged();
			break;
	    	}
		case R.id.selectcancel_layout:
		case R.id.selectcancel_bt:
	    	{
			activity.selectCancelButton.setBackgroundResource(R.drawable.bt_unselect);
			activity.selectAllButton.setBackgroundResource(R.drawable.bt_select);
			activity.selectCancelButton.setEnabled(false);
			activity.selectAllButton.setEnabled(true);
			activity.adapter.setAllChecked(false);
			// Cancel also empties selectedIds, so a later delete click finds a size of 0 and opens
			// no dialog.
			activity.selectedIds.clear();
			activity.adapter.notifyDataSetChanged();
			break;
	    	}
		}
	}
	
}
