/*
 * Handles a long press in the collected-image grid. A non-null item marked read returns false, so
 * the press is not consumed. Any other item, including null, opens a one-entry menu whose choice
 * goes to FavoriteDeleteListener together with that item and the grid adapter; the method then
 * returns true.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;

class FavoriteLongClickListener implements AdapterView.OnItemLongClickListener
{

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		boolean result = false;
		CollectImageAdapter adapter = (CollectImageAdapter)parent.getAdapter();
		ChatNotice favorite =   (ChatNotice) adapter.getImages().get(position);
		// A null favorite takes the else branch, and FavoriteDeleteListener then ignores the menu
		// choice.
		if (favorite != null && favorite.isRead())
		{
			result = false;
		} else {
			CharSequence[] menuItems = new CharSequence[] { "移除收藏图片" };
			AlertDialog.Builder builder = new FavoriteMenuBuilder(this, activity);   
			builder.setItems(menuItems, new FavoriteDeleteListener(this, favorite, adapter));
			createDialog(builder);
			result = true;
		}
		return result;
	}
	
	final ChatBottomActivity activity;
	
	FavoriteLongClickListener(ChatBottomActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Builds and shows the dialog; the caller does not use the returned dialog.
	 */
	private AlertDialog createDialog(AlertDialog.Builder builder)
	{
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
