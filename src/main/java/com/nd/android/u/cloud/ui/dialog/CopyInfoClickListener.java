/*
 * Copies the owner's text to the clipboard, fetching the clipboard service on the first click and
 * caching it on the owner.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

class CopyInfoClickListener implements View.OnClickListener
{
	final CopyTextDialog owner;
	CopyInfoClickListener(CopyTextDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		if (null == owner.clipboard)
		{
			owner.clipboard = (ClipboardManager)owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		owner.clipboard.setText(owner.text);
	}
}
