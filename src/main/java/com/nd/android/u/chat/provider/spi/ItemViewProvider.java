/*
 * Host-supplied source of message list view types and item click listeners. ItemViewHelper calls
 * it only after checking the context and, where used, the target for null.
 */
package com.nd.android.u.chat.provider.spi;

import android.content.Context;
import android.widget.AdapterView;

import com.nd.android.u.chat.menu.MenuPopup;
import com.nd.android.u.chat.model.MessageTarget;

public interface ItemViewProvider {
	
	public int getItemViewType(MessageTarget aTarget);
	
	public AdapterView.OnItemClickListener createItemClickListener(MenuPopup aPopup, Context aContext);
	
	public AdapterView.OnItemClickListener createItemClickListenerFor(MenuPopup aPopup, Context aContext, MessageTarget aTarget);

}
