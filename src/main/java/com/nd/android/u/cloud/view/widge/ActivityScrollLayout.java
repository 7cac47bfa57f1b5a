/*
 * A horizontal pager that lays its children side by side, each at the layout's full exact size,
 * and moves between them by drag or fling. A Scroller animates each snap. After every snap, and
 * when the view is attached, it starts the tab activity for the current child's tag through
 * MainActivity's localActivityManager and sends that tab's index to the handler if one is set.
 * currentScreen is shared by these paths: snapToScreen sets it, onMeasure scrolls to it, and fling
 * handling picks the next screen from it.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.nd.android.cloud.activity.ContactActivity;
import com.nd.android.cloud.activity.FriendListActivity;
import com.nd.android.cloud.activity.GroupListActivity;
import com.nd.android.cloud.activity.MainActivity;

public class ActivityScrollLayout extends ViewGroup {

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	
	private Scroller scroller;
	private int currentScreen = 0;
	private float lastX;
	private float lastY;
	private int screenWidth;
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private MainActivity mainActivity;
	private Handler handler;
	
	
	public ActivityScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ActivityScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The context must be a MainActivity, or this cast throws a ClassCastException.
		mainActivity = (MainActivity) context;
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	/**
	 * The width is cached the first time it is nonzero and is not recomputed after that.
	 */
	private void updateScreenWidth() {
		if (screenWidth == 0)
			screenWidth = getWidth();	
	}	
	
	/**
	 * A child tagged "first" starts FriendListActivity with message 0, and "second" starts
	 * ContactActivity with 1. Any other tag, null included, starts GroupListActivity with 2.
	 */
	private void startTabActivity() {
		View v = getChildAt(currentScreen);
		Intent intent;
		Message msg = new Message();
		String tag = (String) v.getTag();
		
		if (TextUtils.equals(tag, "first")) {
			intent = new Intent(mainActivity, FriendListActivity.class);
			mainActivity.localActivityManager.startActivity("first", intent);
			msg.what = 0;
		} else if (TextUtils.equals(tag, "second")) {
			intent = new Intent(mainActivity, ContactActivity.class);
			mainActivity.localActivityManager.startActivity("second", intent);
			msg.what = 1;
		} else {
			intent = new Intent(mainActivity, GroupListActivity.class);
			mainActivity.localActivityManager.startActivity("third", intent);
			msg.what = 2;	
		} 
		
		if (handler != null) {
			handler.sendMessage(msg);
		}
		
	}
	
	public void snapToDestination() {
		updateScreenWidth();

		// Rounds the scroll position to the nearest screen. With a width of 480, a scrollX of 710
		// gives 950 / 480 = 1, and 730 gives 970 / 480 = 2.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
		
	}
	
	public void snapToScreen(int whichScreen) {
		
		//get the valid layout page
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		updateScreenWidth();
		// The animation runs for 300 ms, and only when the view is not already on that screen. The
		// tab activity is started either way.
		if(getScrollX() != (screenWidth * whichScreen)) {

			int delta = whichScreen * getWidth() - getScrollX();
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(300));
			currentScreen = whichScreen;
			invalidate();
		}	
		
		startTabActivity();
	}
	
	public void addView(View child) {
		super.addView(child);
	}
	
	protected void attachViewToParent(View child, int index, LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}
	
	/**
	 * While the Scroller is running, each frame moves the view to its current offset and requests
	 * the next frame.
	 */
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.dispatchWindowFocusChanged(hasFocus);
	}
	
	public void dispatchWindowVisibilityChanged(int visibility) {
		super.dispatchWindowVisibilityChanged(visibility);
	}
	
	protected void onAttachedToWindow() {
		startTabActivity();
		super.onAttachedToWindow();
	}
	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		final int action = ev.getAction();
		// Once a drag has started, moves are kept from the children. A horizontal move past the
		// touch slop, or a down during a running animation, also starts interception.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		
		final float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = ev.getY();
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int)Math.abs(lastX - x);
			
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		
		}
		
		return touchState != TOUCH_STATE_REST;
		
	}
	
	/**
	 * Visible children are placed left to right at their measured widths from x = 0. Gone children
	 * take no space.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int childLeft = 0;
		int childTop = 0;
		View child;
		int childWidth;
		
		for (int i = 0; i < childCount; i++) {
			
			child = getChildAt(i);
			if(child.getVisibility() != View.GONE) {
				childWidth = child.getMeasuredWidth();
				child.layout(childLeft, childTop, childLeft + childWidth, childTop + child.getMeasuredHeight());
				childLeft += childWidth;
			}	
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		// Both dimensions must be EXACTLY, or an IllegalStateException is thrown. Every child is
		// measured with the same specs, and the view then scrolls back to currentScreen * width so
		// a remeasure keeps the current page.
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");		
		}
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
		}
		
		//every child gets the full width and height
		
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
			
		}
		
		scrollTo(currentScreen * width, 0);
	}
	
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if(!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaX = (int) (lastX - x);
			final int deltaY = (int) (lastY - y);
			lastX = x;
			lastY = y;
			// A move is ignored when its vertical step is 100 px or more.
			if (Math.abs(deltaY) < 100) {
				scrollBy(deltaX, 0);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			// Velocity is in pixels per second. Faster than 600 to the right goes to the previous
			// screen, faster than 600 to the left goes to the next, and anything else snaps to the
			// nearest screen.
			velocityTracker.computeCurrentVelocity(1000);
			final int velocityX = (int) velocityTracker.getXVelocity();
			
			if (velocityX > 600
					&& currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -600
					&& currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}
			
			// The tracker is recycled on each up, and the next event obtains a fresh one.
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		}
		
		return true;
	}
	
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}
	
}
