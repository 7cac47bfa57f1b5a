/*
 * Key listener for ProgressTask dialogs: it consumes the search key on both press and release and
 * leaves every other key, including back, to default handling.
 */
package com.nd.android.u.cloud.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyListener implements DialogInterface.OnKeyListener
{
	final ProgressTask owner;
	
	MenuKeyListener(ProgressTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// 屏蔽搜索键
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}

		return false;
	}
}
