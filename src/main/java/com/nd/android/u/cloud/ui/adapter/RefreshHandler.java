/*
 * Handler that redraws its GroupListAdapter on every message it receives, whatever the message
 * holds.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新处理类
 */
class RefreshHandler extends Handler
{
    final GroupListAdapter owner;

	/**
	 * 构造
	 * 
	 * @param owner
	 *            需要刷新的视图项
	 */
	RefreshHandler(GroupListAdapter owner)
	{
	    // The no-argument Handler binds to the looper of the constructing thread, so refresh runs
	    // on that thread.
	    super();
	    
	    this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		owner.refresh();
	}
}
