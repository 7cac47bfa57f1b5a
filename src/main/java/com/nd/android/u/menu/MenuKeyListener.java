/*
 * Closes a MenuPopupWindow on the key-down of the back, menu or search key, consuming the key only
 * when a window was actually showing.
 */
package com.nd.android.u.menu;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener{
	final MenuPopupWindow popup;
	
	MenuKeyListener(MenuPopupWindow window){
		popup = window;
	}
	
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if(event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
	        switch (keyCode) {
		        case KeyEvent.KEYCODE_BACK:
		        	return popup.dismissIfShowing();
		        case KeyEvent.KEYCODE_MENU: 
		        	return popup.dismissIfShowing();
		        case KeyEvent.KEYCODE_SEARCH:
		        	return popup.dismissIfShowing();
	        }
		}
		// Key-up events and all other keys are never consumed, so they reach the next handler.
		return false;
	}
}
