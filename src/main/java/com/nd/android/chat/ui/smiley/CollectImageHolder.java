/*
 * Caches the image view of one CollectImageAdapter cell as the cell view's tag.
 */
package com.nd.android.chat.ui.smiley;

import android.widget.ImageView;

class CollectImageHolder {
	final CollectImageAdapter adapter;
	
	ImageView imageView;
	
	CollectImageHolder(CollectImageAdapter adapter) {
		this.adapter = adapter;
	}
}
