/*
 * Forwards grid item clicks to the listener that MenuPopup holds at click time, so a listener set
 * after construction still applies. With none set, clicks do nothing.
 */
package com.nd.android.u.chat.menu;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuPopup outer;
	
	MenuItemClickListener(MenuPopup outer) {
		this.outer = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.outer.itemClickListener != null) {
			this.outer.itemClickListener.onItemClick(parent, view, position, id);
		}
	}

}
