/*
 * Caches the image view of one smiley cell as its view's tag.
 */
package com.nd.android.chat.ui.smiley;

import android.widget.ImageView;

class SmileyHolder {
	final SmileyAdapter adapter;
	
	ImageView imageView;
	
	SmileyHolder(SmileyAdapter adapter) {
		this.adapter = adapter;
	}
}
