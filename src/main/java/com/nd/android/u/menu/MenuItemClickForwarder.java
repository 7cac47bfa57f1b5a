/*
 * Passes grid item clicks on to the listener currently set on the owning MenuPopup. It reads that
 * listener at each click, so a listener set later still applies.
 */
package com.nd.android.u.menu;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickForwarder implements AdapterView.OnItemClickListener {
	final MenuPopup owner;

	MenuItemClickForwarder(MenuPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // With no listener set, the click is dropped.
        if(owner.itemClickListener != null) {
            owner.itemClickListener.onItemClick(arg0, arg1, arg2, arg3);
        }
	}

	
}
