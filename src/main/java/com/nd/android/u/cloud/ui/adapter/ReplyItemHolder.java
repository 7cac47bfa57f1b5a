/*
 * Holds the title, detail and time views of one reply row with its ReplyListAdapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.TextView;

class ReplyItemHolder{
	
	TextView titleView;
	TextView detailView;
	TextView timeView;
	
	
	final ReplyListAdapter owner;
	
	ReplyItemHolder(ReplyListAdapter owner){
		
		this.owner = owner;
	}

}
