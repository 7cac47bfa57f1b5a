/*
 * Callback receiving the first and last visible and fully visible positions when the scrolled
 * range changes.
 */
package com.nd.android.u.cloud.view.widge;

public interface ScrollRangeListener {

	/**
	 * 滚动范围被改变的事件
	 */
	public void onRangeChanged(int firstVisiblePosition,int lastVisiblePosition,int firstCompletelyVisiblePosition,int lastCompletelyVisiblePosition);
	
}
