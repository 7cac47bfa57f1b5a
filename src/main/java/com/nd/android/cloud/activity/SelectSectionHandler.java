/*
 * Handler that switches the right header button by msg.what: 1 sets the over background and
 * disables it, and 2 sets the normal background and enables it.
 */
package com.nd.android.cloud.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.android.u.oap.R;

class SelectSectionHandler extends Handler{
	final SelectSectionActivity selectSectionActivity;
	SelectSectionHandler(SelectSectionActivity value)
	{
		this.selectSectionActivity=value;
	}
    @Override
    public void handleMessage(Message msg)
    {
 	   switch (msg.what) 
	   {
    	case 1:
    		this.selectSectionActivity.rightButton.setBackgroundResource(R.drawable.bt_header_right_bg_over);
    		this.selectSectionActivity.rightButton.setEnabled(false);
    		break;
    	case 2:
    		this.selectSectionActivity.rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
    		this.selectSectionActivity.rightButton.setEnabled(true);
    		break;
    	// Any other code is ignored, leaving the button as it was.
    	default:
    		break;
	   }
    }
}
