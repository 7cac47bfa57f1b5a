/*
 * Timer task that turns a finished, idle overlay path into a Stroke sized to a 45-pixel box at the
 * origin, adds it to the text view and then clears the overlay. If addStroke refuses the item,
 * message 1 goes to the overlay's handler; the path is cleared either way.
 */
package com.nd.android.u.chat.handwrite;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.TimerTask;

class StrokeCommitTask extends TimerTask {
	final OverlayInputView view;

	public StrokeCommitTask(OverlayInputView aView) {
		super();
		view = aView;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		long idleTime = now - view.lastTouchTime;
		if ((view.strokeActive) && (idleTime > view.idleMillis)) {
			RectF rect = new RectF();
			view.path.computeBounds(rect, true);
			Matrix matrix = new Matrix();
			matrix.postTranslate(-rect.left, -rect.top);
			float scale = rect.width() / rect.height();
			// Large paths are shrunk so the longer side becomes 45: a 90x30 path gets factor 0.5,
			// becoming 45x15, and is moved down by 45 - 15 = 30 to sit on the bottom line. Paths
			// that fit within 45 are scaled to 0.3 and moved down by 45 minus 0.4 times their
			// height.
			if ((rect.width() > 45.0F) || (rect.height() > 45.0F)) {
				if ((scale > 1.0F) && (rect.width() > 45.0F)) {
					float scrate = 45.0F / rect.width();
					matrix.postScale(scrate, scrate);
					matrix.postTranslate(0.0F, 45 - rect.height()
							* 45.0F / rect.width());
				} else {
					if (rect.height() > 45.0F) {
						float scrate = 45.0F / rect.height();
						matrix.postScale(scrate, scrate);
					} else {
						matrix.postScale(0.3F, 0.3F);
					}
				}
			} else {
				matrix.postScale(0.3F, 0.3F);
				matrix.postTranslate(0.0F, 45 - rect.height()
						* 0.4F);
			}
			Path path = new Path();
			view.path.transform(matrix, path);
			view.path = path;
			Stroke stroke = new Stroke(view.path, view.strokeColor,
					view.strokeWidth);
			if (!view.textView.addStroke(stroke)) {

				view.handler.sendEmptyMessage(1);
			}
			view.path = new Path();
			view.postInvalidate();
			view.strokeActive = false;
		}
	}
}
