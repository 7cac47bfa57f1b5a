/*
 * Turns a click on a smiley cell into a handler message with what set to 1 and the clicked smiley
 * as obj.
 */
package com.nd.android.chat.ui.smiley;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {
	private Handler handler;
	
    private int position;
    
    public SmileyItemClickListener(Handler handler) {
        this.handler = handler;
    }
    
    public void setPosition(int pos) {
        position = pos;
    }

	/**
	 * The grid's adapter must be a SmileyAdapter, whose getItem adds the page offset, so obj is
	 * the smiley at the absolute index. Without a handler the click is ignored.
	 */
	public void onItemClick(AdapterView parent, View view, int ps, long id) {
		
		if(handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 1;

			SmileyAdapter pa = (SmileyAdapter) parent.getAdapter();
			msg.obj = pa.getItem(ps);
            		
			handler.sendMessage(msg);
		}
		
	}
}
