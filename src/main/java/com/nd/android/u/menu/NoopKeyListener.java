/*
 * A key listener for MenuPopup's grid that consumes no key, so every key event passes on to normal
 * handling.
 */
package com.nd.android.u.menu;

import android.view.KeyEvent;
import android.view.View;

class NoopKeyListener implements View.OnKeyListener {
	final MenuPopup owner;

	NoopKeyListener(MenuPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
		return false;
	}

}
