/*
 * Key listener for the menu grid that always returns false, leaving every key event to the default
 * handling.
 */
package com.nd.android.u.chat.menu;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final MenuPopup outer;
	
	MenuKeyListener(MenuPopup outer) {
		this.outer = outer;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}
