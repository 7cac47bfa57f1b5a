/*
 * Delivers an asynchronously loaded icon to whichever image in the adapter's ListView still
 * carries the tag given at creation.
 */
package com.nd.rj.common.recommend.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nd.rj.common.recommend.DrawableCallback;

class IconLoadCallback implements DrawableCallback {
	final SoftListAdapter owner;
	private final Integer viewTag;

	IconLoadCallback(SoftListAdapter owner, Integer viewTag) {
		super();
		this.owner = owner;
		this.viewTag = viewTag;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, String imageUrl) {
		ListView listView = owner.listView;
		ImageView imageView = (ImageView) listView
				.findViewWithTag(viewTag);
		// When no view holds the tag any more, for example because the row now shows another item,
		// the late result is dropped.
		if (imageView == null) {
			return;
		}

		// A null drawable leaves the current image in place.
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
