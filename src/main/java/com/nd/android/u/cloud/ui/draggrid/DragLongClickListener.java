/*
 * Starts a drag in a DragGridView when one of its items is long-pressed, using the touch-down
 * event captured when the listener was created. It writes the press point, positions and row
 * geometry straight into the grid's package fields, snapshots the item view into a bitmap for
 * DragGridView.startDrag, then hides the item so the grid keeps its layout while the overlay
 * moves. It returns false, so the long click is not reported as consumed.
 */
package com.nd.android.u.cloud.ui.draggrid;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class DragLongClickListener implements AdapterView.OnItemLongClickListener {
	private final MotionEvent ev;
	final DragGridView grid;

	DragLongClickListener(DragGridView grid, MotionEvent ev) {
		this.grid = grid;
		this.ev = ev;
	}

	public boolean onItemLongClick(AdapterView adapterview, View view,
	        int position, long id) {
		// Coordinates come from the stored down event rather than the callback, so the overlay
		// appears where the finger first touched.
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		this.grid.downX = x;
		this.grid.downY = y;
		// All three positions start at the pressed item and are changed later by handleDragMove.
		this.grid.dragPosition = this.grid.dropPosition = this.grid.startPosition = position;
		// 拖拽位置有效的时候进行下面的处理
		if (this.grid.dragPosition != AdapterView.INVALID_POSITION) {
			// 备份拖动组件

			ViewGroup itemView = (ViewGroup) this.grid
			        .getChildAt(this.grid.dragPosition
			                - this.grid.getFirstVisiblePosition());

			if (!this.grid.dragInitialized) {
				this.grid.itemHalfWidth = itemView.getWidth() / 2;
				this.grid.itemCount = this.grid.getCount();
				// Example with 4 columns and 10 items: rowCount is 10/4 = 2 and lastRowCount 2, so
				// rowCount becomes 3, lastRowStart is 10-1-2 = 7 and secondLastRowStart is 4*(3-1)
				// = 8.
				this.grid.rowCount = this.grid.itemCount / this.grid.columns;
				this.grid.lastRowCount = this.grid.itemCount % this.grid.columns;
				if (this.grid.lastRowCount != 0)
					this.grid.rowCount++;// 多一行
				this.grid.lastRowStart = this.grid.itemCount - 1
				        - this.grid.lastRowCount;
				if (this.grid.lastRowCount != 1) {
					this.grid.secondLastRowStart = this.grid.columns
					        * (this.grid.rowCount - 1);
				}
				// lastRowStart falls back to -1 when every row is full or there is a single row,
				// which turns off its branch in handleDragMove.
				if (this.grid.lastRowCount == 0 || this.grid.rowCount == 1) {
					this.grid.lastRowStart = -1;
				}
				this.grid.dragInitialized = true;
			}
			// A row top is -1 when the dragged item is that row's start or the start is unset;
			// otherwise it is taken from the child view, indexed from the first visible position,
			// so that row must be on screen.
			if ((this.grid.lastRowStart == this.grid.dragPosition
			        || this.grid.dragPosition == AdapterView.INVALID_POSITION || this.grid.lastRowStart < 0)) {
				this.grid.firstRowTop = -1;
			} else {
				this.grid.firstRowTop = this.grid.getChildAt(
		                this.grid.lastRowStart
		                        - this.grid.getFirstVisiblePosition()).getTop();
			}
			if ((this.grid.secondLastRowStart == this.grid.dragPosition
			        || this.grid.dragPosition == AdapterView.INVALID_POSITION || this.grid.secondLastRowStart < 0)) {
				this.grid.secondLastRowTop = -1;
			} else {
				this.grid.secondLastRowTop = this.grid.getChildAt(
		                this.grid.secondLastRowStart
		                        - this.grid.getFirstVisiblePosition()).getTop();
			}

			this.grid.dragItemView = itemView;

			// Rebuilding the drawing cache with background colour 0 (transparent) snapshots the
			// item as it looks at this moment.
			itemView.destroyDrawingCache();
			itemView.setDrawingCacheEnabled(true);
			// Color.TRANSPARENT
			itemView.setDrawingCacheBackgroundColor(0);
			Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache(true));
			Bitmap bitmap2 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
			        bm.getHeight());
			this.grid.startDrag(bitmap2, x, y);

			// 删除元素,注意，实际上没有删除，只是设注为隐藏，因为需要时刻改变布局
			this.grid.unlockAdapter();
			itemView.setVisibility(View.INVISIBLE);
			this.grid.dragReady = false;
		}
		// Returning false reports the long click as not consumed.
		return false;
	}
}
