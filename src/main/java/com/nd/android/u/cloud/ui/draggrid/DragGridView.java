/*
 * Grid that lets a long-pressed item be dragged to a new slot. A touch-down in
 * onInterceptTouchEvent installs a DragLongClickListener that holds that event. When the long
 * click fires, the listener writes positions and row geometry into this grid's package fields and
 * calls startDrag, which floats a bitmap of the item in a WindowManager overlay. Later MOVE events
 * in onTouchEvent move the overlay through updateDragView and ask the AppGridAdapter to swap items
 * through handleDragMove; UP or CANCEL removes the overlay and has the adapter show the selected
 * item again. The adapter must be an AppGridAdapter and the context an Activity, since both are
 * cast.
 */
package com.nd.android.u.cloud.ui.draggrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.nd.android.u.cloud.ui.adapter.AppGridAdapter;

public class DragGridView extends GridView {
	private Context context;

	public DragGridView(Context context) {
		super(context);
		this.context = context;
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Adapter position where the last row starts, set by DragLongClickListener, or -1 when that
	 * row is not used in handleDragMove.
	 */
	int lastRowStart = -1;
	int secondLastRowStart = -1;

	/**
	 * Column count used for all row arithmetic here and in DragLongClickListener; it is fixed at 4
	 * and not read from the GridView's own settings.
	 */
	int columns = 4;
	private ImageView dragImage = null;
	ViewGroup dragItemView = null;
	private int nextPosition;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	private int contentTop;
	int lastRowCount;
	int rowCount;
	int itemHalfWidth;
	int itemCount;
	int firstRowTop;
	int secondLastRowTop;
	/**
	 * Added to every overlay y coordinate so the overlay lines up when the grid does not start at
	 * the top of the screen; see setDeviationTop.
	 */
	private int deviationTop;
	/**
	 * Finger offset between the press point and a MOVE event, captured in onTouchEvent only while
	 * dragInitialized is false, and subtracted in updateDragView.
	 */
	private int offsetX;
	private int offsetY;
	int downY;
	int downX;
	boolean isDragging = false;
	boolean dragReady = false;

	/**
	 * Caches the top of the window's content view, querying the Activity window only while the
	 * cached value is 0; a top of 0 is returned as it is.
	 */
	private int getContentTop() {
		if (this.contentTop == 0) {
			Window window = ((Activity) context).getWindow();
			this.contentTop = window.findViewById(Window.ID_ANDROID_CONTENT)
			        .getTop();
			if (this.contentTop == 0) {// 部分手机获取方式
				Rect frame = new Rect();
				window.getDecorView().getWindowVisibleDisplayFrame(frame);
			}
		}
		return this.contentTop;
	}

	/**
	 * Shows bm as a semi-transparent overlay centred horizontally on x, removing any earlier
	 * overlay first so at most one exists.
	 */
	final void startDrag(Bitmap bm, int x, int y) {
		removeDragView();
		if (this.dragLayoutParams == null) {
			this.dragLayoutParams = new WindowManager.LayoutParams();
			// 顶部锚定
			this.dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		}

		int halfWidth = bm.getWidth() / 2;
		int halfHeight = bm.getHeight() / 2;
		this.dragLayoutParams.x = x - halfWidth;
		// The y is moved up by the content top, a fixed 100 pixels and half the bitmap height,
		// then down by deviationTop. Example: y 500, content top 50, bitmap 80 high and
		// deviationTop 0 give 500-50-100-40 = 310.
		this.dragLayoutParams.y = y - getContentTop() - 100 - halfHeight
		        + this.deviationTop;
		this.dragLayoutParams.height = LayoutParams.WRAP_CONTENT;
		this.dragLayoutParams.width = LayoutParams.WRAP_CONTENT;
		this.dragLayoutParams.alpha = .8f;

		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		this.windowManager = ((WindowManager) getContext().getSystemService(
		        "window"));
		this.windowManager.addView(imageView, this.dragLayoutParams);
		this.dragImage = imageView;

	}

	/**
	 * Does nothing when no overlay is shown; otherwise removes it and clears dragImage, which
	 * makes onTouchEvent fall back to normal GridView handling.
	 */
	private void removeDragView() {
		if (this.dragImage != null) {
			this.windowManager.removeView(this.dragImage);
			this.dragImage = null;
		}
	}

	/**
	 * The drop coordinates are ignored because the swaps already happened during MOVE events; this
	 * only lets the adapter show the selected item again and redraws.
	 */
	private void finishDrag(int x, int y) {
		AppGridAdapter adapter = (AppGridAdapter) getAdapter();
		adapter.setShowSelectedItem(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called by DragLongClickListener as a drag starts, so the adapter stops showing the selected
	 * item until finishDrag.
	 */
	final void unlockAdapter() {
		((AppGridAdapter) getAdapter()).setShowSelectedItem(false);
	}

	/**
	 * Moves the overlay with the finger, centring it on the dragged item's size and correcting by
	 * the captured offset.
	 */
	private void updateDragView(int x, int y) {
		if (this.dragImage != null) {
			this.dragLayoutParams.alpha = .8f;
			// Example: x 300, offsetX 10 and an item 120 wide give an overlay x of 300-10-60 =
			// 230.
			this.dragLayoutParams.x = x - this.offsetX
			        - this.dragItemView.getWidth() / 2;
			this.dragLayoutParams.y = y - this.offsetY
			        - this.dragItemView.getHeight() / 2 + this.deviationTop;
			this.windowManager.updateViewLayout(this.dragImage,
			        this.dragLayoutParams);
		}
	}

	/**
	 * 有时候dragGridView不是在整个屏幕最顶端（如在ListView的HeaderView中就不是），
	 * 计算的y值会偏小（纵坐标越往下越大）一个偏移量，这个偏移量大小应该等于dragGridView距离屏幕顶端的距离。
	 * 这里给dragGridView设置一个deviationTop属性，在手指拖动的时候把这个属性值纳入计算即可。
	 */
	public void setDeviationTop(int deviationTop) {
		Log.d("DragGridView", "deviationTop =" + deviationTop);
		this.deviationTop = deviationTop;
	}

	/**
	 * Maps the finger to a grid position and, when that position differs from the one being
	 * dragged, has the adapter swap the items. Moves over no item are ignored.
	 */
	public void handleDragMove(int x, int y) {
		int position = pointToPosition(x, y);
		// 挪动位置在有效范围内
		if (position != INVALID_POSITION) {
			Log.i("DragGridView", String.format("%s,%s,%s", position, x, y));
			int dY1;
			int dY2;
			// dY1 and dY2 measure how far the finger is below the top of the last and second-last
			// row plus half an item width; when that row top is -1 they fall back to the distance
			// from the press point.
			if (this.firstRowTop == -1) {
				dY1 = y - downY;
			} else {
				dY1 = y - firstRowTop - itemHalfWidth;
			}
			if (this.secondLastRowTop == -1) {
				dY2 = y - downY;
			} else {
				dY2 = y - secondLastRowTop - itemHalfWidth;
			}
			// 到达最后元素右侧空白时
			if (position != INVALID_POSITION && position != dragPosition) {
				// Any hovered item other than the dragged one becomes the drop target. The two
				// branches below only apply while the finger is over the dragged item itself at a
				// row start and has moved at least half an item width further down, sending the
				// drop to the last item.
				dropPosition = position;
			} else if (this.lastRowStart != -1
			        && dragPosition == this.lastRowStart
			        && dY1 >= itemHalfWidth) {
				dropPosition = itemCount - 1;
			} else if (secondLastRowStart != -1
			        && dragPosition == this.secondLastRowStart
			        && dY2 >= itemHalfWidth) {
				dropPosition = itemCount - 1;
			}
			// Re-anchors dragPosition to startPosition, so lCount below is always dropPosition
			// minus startPosition.
			if (dragPosition != startPosition) {
				dragPosition = startPosition;
			}

			// Swap the items
			int lCount = this.dropPosition - this.dragPosition;
			if (this.dragPosition != this.startPosition
			        && this.dragPosition == this.dropPosition) {
				lCount = 0;
			}
			if (lCount != 0) {
				int lStep = Math.abs(lCount);
				// Example: moving from slot 2 to slot 5 gives lCount 3 and three passes; the first
				// pass swaps items 2 and 5 and sets startPosition to 5.
				for (int lSingleStep = 0; lSingleStep < lStep; lSingleStep++) {
					float dX;
					float dY;
					if (lCount > 0) {
						this.nextPosition = this.dragPosition + 1;
						// Within one row a step moves one column; crossing a row wraps by
						// columns-1. With 4 columns, going from 3 to 4 changes row (3/4=0, 4/4=1),
						// so dX is 3 and dY is -1.
						dX = (dragPosition / columns == this.nextPosition
						        / columns) ? -1 : columns - 1;
						dY = (dragPosition / columns == this.nextPosition
						        / columns) ? 0 : -1;
					} else {
						this.nextPosition = this.dragPosition - 1;
						dX = (dragPosition / columns == this.nextPosition
						        / columns) ? 1 : -(columns - 1);
						dY = (dragPosition / columns == this.nextPosition
						        / columns) ? 0 : 1;
					}
				
					(this.dragPosition) = this.nextPosition;

					((AppGridAdapter) getAdapter()).swapItems(
			                startPosition, dropPosition);
					// startPosition now names the slot the dragged item occupies, so the next MOVE
					// event measures from there.
					startPosition = this.dropPosition;
				}
			}
		}
	}

	/**
	 * Each press installs a fresh long-click listener holding this down event, because the
	 * listener reads the press coordinates from it when the long click fires.
	 */
	public boolean handleTouchDown(MotionEvent ev) {
		this.setOnItemLongClickListener(new DragLongClickListener(this, ev));
		boolean b = super.onInterceptTouchEvent(ev);
		return b;
	}

	/**
	 * Only ACTION_DOWN goes through handleTouchDown; both paths return the GridView's own
	 * intercept decision.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return this.handleTouchDown(ev);
		}
		boolean b = super.onInterceptTouchEvent(ev);
		return b;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Without an overlay or a valid drag position, touches get normal GridView handling.
		if ((dragImage == null || dragPosition == INVALID_POSITION)) {
			return super.onTouchEvent(ev);
		}

		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
			// UP and CANCEL end the drag: the overlay is removed before the adapter is told to
			// redraw.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeDragView();
				finishDrag(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragInitialized) {
					offsetX = x - downX;
					offsetY = y - downY;
					dragInitialized = true;
				}
				updateDragView(x, y);
				this.handleDragMove(x, y);
				break;
			default:
				break;
		}
		// Drag events are still passed on to the GridView after being handled.
		return super.onTouchEvent(ev);
	}

	// 初始化拖拽操作所需数据(起始位置，结束位置)
	int dropPosition;
	/**
	 * All three are set to the long-pressed item by DragLongClickListener; handleDragMove moves
	 * dropPosition to the hovered item and startPosition to wherever the dragged item now sits.
	 */
	int dragPosition;
	int startPosition;
	/**
	 * Set true once DragLongClickListener has computed the row geometry and never set back to
	 * false, so that geometry is computed on the first long click only.
	 */
	boolean dragInitialized = false;
}
