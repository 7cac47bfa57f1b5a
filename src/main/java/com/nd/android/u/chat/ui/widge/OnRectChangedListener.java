/*
 * Callback that receives a rectangle's vertical position, left edge, width and height.
 */
package com.nd.android.u.chat.ui.widge;

public interface OnRectChangedListener
{
	void onRectChanged(int y, int left, int width, int height);
}
