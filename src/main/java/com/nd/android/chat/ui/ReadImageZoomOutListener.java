/*
 * Halves the image zoom and notifies observers on each click, re-enabling zoom-in, until the scale
 * drops below 0.0625.
 */
package com.nd.android.chat.ui;

import android.view.View;

class ReadImageZoomOutListener implements View.OnClickListener {
	final ReadImageActivity activity;

	ReadImageZoomOutListener(ReadImageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// At 0.0625 one more click gives 0.03125; the next click then only disables zoom-out.
		if (activity.zoomScale < 0.0625) {
			activity.zoomControls.setIsZoomOutEnabled(false);
		} else {
			activity.zoomControls.setIsZoomInEnabled(true);
			activity.zoomScale = (float) (activity.zoomScale * 0.5);
			activity.zoomState.setZoom(activity.zoomScale);
			activity.zoomState.notifyObservers();
		}
	}	
}
