/*
 * Doubles the image zoom and notifies observers on each click, re-enabling zoom-out, until the
 * scale passes 16.
 */
package com.nd.android.chat.ui;

import android.view.View;

class ReadImageZoomInListener implements View.OnClickListener {
	final ReadImageActivity activity;

	ReadImageZoomInListener(ReadImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// From 16 one more click gives 32; the next click then only disables zoom-in.
		if (activity.zoomScale > 16) {
			activity.zoomControls.setIsZoomInEnabled(false);
		} else {
			activity.zoomControls.setIsZoomOutEnabled(true);
			activity.zoomScale = activity.zoomScale * 2;
			activity.zoomState.setZoom(activity.zoomScale);
			activity.zoomState.notifyObservers();
		}
	}	
}
