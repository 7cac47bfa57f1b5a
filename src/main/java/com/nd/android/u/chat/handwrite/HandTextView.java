/*
 * Lays out and draws handwritten character strokes as a line of text with a blinking cursor, over
 * an optional scaled background image. Items arrive through addStroke and are inserted at the
 * caret index held in layout. On every draw, drawStrokes walks them in order, placing each glyph
 * left to right and wrapping lines by the view width. drawStrokes also records cursorX, cursorY
 * and lineCount; addStroke reads these to refuse items once the view is full, and exportBitmap
 * reads them to crop the exported image. A Timer started in initialize or onAttachedToWindow and
 * cancelled on detach drives the cursor blink.
 */
package com.nd.android.u.chat.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.u.chat.image.BitmapUtils;

import java.util.Stack;
import java.util.Timer;

public class HandTextView extends View
{
	/**
	 * Items in display order; each is a Stroke whose kind is 0 for a drawn glyph, 1 for a
	 * fixed-width gap and 2 for a line break, as handled in drawStrokes.
	 */
	private Stack strokes;

	private Paint paint;
	private int charSpacing = 20;
	private int lineSpacing = 25;
	private int wordSize = 60;
	private int penColor = 0xffff0000;
	private int paintColor = 0xffffffff;
	private int lastX = 0;
	private int lastY = 0;
	private int charWidth = 40;
	private int lineCount;
	private Rect margin = new Rect(20, 30, 20, 40);
	/**
	 * End of the last laid-out item, saved by drawStrokes; addStroke compares against it to judge
	 * whether another item still fits.
	 */
	private float cursorX;
	private float cursorY;
	private Bitmap backgroundBitmap ;
	// 背景的宽应该跟随背景自适应
	private int bitmapWidth;
	private int bitmapHeight;
	// 光标颜色
	private int cursorColor = 0xffff0000;
	/**
	 * Toggled by CursorBlinkTask; the caret line is drawn only while this is false.
	 */
	boolean cursorOn = false;
	private Stack<Stroke> redoStack = new Stack<Stroke>();
	private Handler handler;
	private Timer timer;

	private CursorBlinkTask blinkTask;
	protected void initialize() {

		paint = new Paint();
		paint.setColor(paintColor);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		strokes = new Stack();

		timer = new Timer();
		// 定时闪烁
		blinkTask = new CursorBlinkTask(this);
		timer.schedule(blinkTask, 100, 1000);

	}
	public void setCursorColor(int cursorColor) {
		this.cursorColor = cursorColor;
	}


	/**
	 * index is the insertion point in strokes; line and column are reset and recomputed by every
	 * drawStrokes pass.
	 */
	private TextCursor layout = new TextCursor();

	public int getIndent(boolean newStroke) {
		return newStroke && layout.line == 0 ? 80 : 0;
	}

	public HandTextView(Context context) {
		super(context);
		initialize();
	}

	public HandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public HandTextView(Context context, AttributeSet attrs, int i) {
		super(context, attrs, i);
		// Only this constructor uses a smaller line height of 45 instead of 60.
		wordSize = 45;
		initialize();
	}
	/**
	 * Scales the bitmap to fit inside the view while keeping its aspect ratio: a 200x100 bitmap in
	 * a 300x300 view gives scale 2 and scaleView 1, so width becomes 300 and height 150. It reads
	 * getWidth and getHeight, so call it only after layout; with a zero-size view the target size
	 * is zero and createScaledBitmap fails.
	 */
	public void setBackgroundBitmap(Bitmap bitmap){

		if(bitmap!=null){
			float scale = bitmap.getWidth() / (float)bitmap.getHeight();
			float scaleView = getWidth() / (float) getHeight();
			// 背景相对要扩大
			if(scaleView>scale){
				bitmapHeight = getHeight();
				bitmapWidth = (int)(bitmapHeight*scale);
			}else{
				bitmapWidth = getWidth();
				bitmapHeight = (int)(bitmapWidth/scale);
			}
			backgroundBitmap = Bitmap.createScaledBitmap(bitmap,bitmapWidth,bitmapHeight,true);
		}
	}
	protected  void drawBackground(Canvas canvas){

		if(backgroundBitmap!=null){
			// Centres the scaled bitmap; one dimension fills the view exactly, so its offset is 0.
			canvas.drawBitmap(backgroundBitmap,(getWidth()-bitmapWidth)/2,(getHeight()-bitmapHeight)/2,null);
		}
	}
	/**
	 * Rebuilds the whole layout from the top-left margin on each call, so an insert or removal
	 * anywhere reflows everything after it. When cursor is true, the caret is drawn after the item
	 * at position layout.index - 1, or at the start margin when the list is empty.
	 */
	protected void drawStrokes(Canvas canvas, boolean cursor, boolean newStrok) {

		super.onDraw(canvas);
		RectF bounds = new RectF();
		int x = margin.left;
		int y = margin.top;
		lastX = x;
		lastY = y;
		layout.column = 0;
		layout.line = 0;
		int len = strokes.size();
		for (int i = 0; i < len; ++i) {
			Stroke stroke = (Stroke) strokes.get(i);
			switch (stroke.kind) {
				case 0:
					stroke.path.computeBounds(bounds, true);
					Matrix matrix = new Matrix();
					paint.setColor(stroke.color);


					if (x + bounds.width() + margin.right + getIndent(newStrok) >= getWidth()) {
						x = margin.left;
						layout.line++;
						layout.column = 0;
						y = margin.top + layout.line * (wordSize + lineSpacing);
					}

					Path scaled = new Path();

					// StrokeCommitTask has already scaled glyph paths and moved them to the
					// origin, so only a translation to the pen position is applied.
					matrix.postTranslate(x, y);
					stroke.path.transform(matrix, scaled);
					// Maps the pen width stored with the stroke to a thinner drawing width: 4
					// gives 1.5, 8 gives 2, and anything else gives 2.5.
					if (stroke.width == 4.0f) {
						paint.setStrokeWidth(1.5f);
					} else if (stroke.width == 8.0f) {
						paint.setStrokeWidth(2.0f);
					} else {
						paint.setStrokeWidth(2.5f);
					}


					canvas.drawPath(scaled, paint);

					// Advances by the glyph's actual width plus charSpacing, so narrow glyphs pack
					// closer together.
					x = (int) (x + bounds.width() + charSpacing);
					break;
				case 1:

					// A gap either wraps to a new line or advances by charWidth plus charSpacing,
					// never both.
					if (x + charWidth + margin.right + getIndent(newStrok) >= getWidth()) {

						x = margin.left;
						layout.line++;
						layout.column = 0;
						y = margin.top + layout.line * (wordSize + lineSpacing);
					} else {
						x += charWidth + charSpacing;
					}
					break;
				// A line break always starts a new line, with no width check.
				case 2:
					layout.line = layout.line + 1;
					y = margin.top + layout.line * (wordSize + lineSpacing);
					x = margin.left;
					break;
				default:
					break;
			}

			// The caret position is captured right after laying out the item just before the
			// insertion point.
			if (i + 1 == layout.index && cursor) {
				lastX = x;
				lastY = y;
				if (!cursorOn) {
					paint.setColor(cursorColor);
					canvas.drawLine(lastX, lastY, lastX, lastY + wordSize, paint);
				}
			}
		}

		if (len == 0 && cursor) {
			lastX = x;
			lastY = y;
			if (!cursorOn) {
				paint.setColor(cursorColor);
				canvas.drawLine(lastX, lastY, lastX, lastY + wordSize, paint);
			}
		}
		// The saved position is the end of the last item, not the caret, so addStroke's room check
		// ignores where the insertion happens.
		cursorX = x;
		cursorY = y;
		lineCount = layout.line;
	}


	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * Returns false and leaves the list unchanged only when the item would need a new line and no
	 * room remains below for one. A null stroke is ignored but still reports true. With the
	 * defaults and a height of 300, cursorY 130 gives 130 + 120 + 25 = 275 < 300, so a wrap is
	 * still allowed.
	 */
	public boolean addStroke(Stroke stroke) {

		if (stroke == null) {
			return true;
		}
		switch (stroke.kind) {
			case 0:
				RectF bounds = new RectF();
				stroke.path.computeBounds(bounds, true);
				if((cursorX + bounds.width() + margin.right + charSpacing >= getWidth())
						&& cursorY + wordSize * 2 + lineSpacing >= getHeight()){
					return false;
				}
				break;
			case 1:
				if((cursorX + charWidth + margin.right > getWidth()) && (cursorY + wordSize * 2 + lineSpacing > getHeight())){
					return false;
				}
				break;


			case 2:
				if (cursorY + wordSize * 2 + lineSpacing > getHeight()){
					return false;
				}
				break;
			default:
				break;
		}

		// Message 10 goes to the handler passed to setHandler when the first item arrives, so
		// setHandler must be called first or this throws a NullPointerException.
		if(strokes.size() == 0){

			handler.sendEmptyMessage(10);

		}
		// Inserts at the caret and moves the caret past the new item.
		strokes.add(layout.index, stroke);
		layout.index++;
		postInvalidate();
		return true;
	}

	/**
	 * Recycles the background bitmap even when there were no strokes.
	 */
	public void clear() {
		if (strokes.size() > 0) {
			layout.index = 0;
			strokes.clear();
			postInvalidate();
		}
		releaseBackground();
	}

	/**
	 * Removes and returns the item just before the caret, which is not necessarily the last one,
	 * or returns null when the caret is at the start.
	 */
	public Stroke undo() {

		Stroke stroke = null;
		if (strokes.size() > 0 && layout.index > 0) {
			stroke = (Stroke) strokes.remove(layout.index - 1);
			layout.index--;
			postInvalidate();
		}
		return stroke;
	}

	public int getCursorColor() {
		return cursorColor;
	}
	/**
	 * Renders the background and strokes into a new view-sized bitmap, then crops it to the used
	 * area. On OutOfMemoryError it runs the garbage collector and tries once more, returning null
	 * if both attempts fail.
	 */
	public Bitmap exportBitmap(){
		Bitmap bitmap3 = null;
		// 导出图片包含背景图和笔迹
		// 此处可能导致内存不足
		for(int i = 0; i < 2; i++){
			try {
				bitmap3 = Bitmap.createBitmap(this.getWidth(),
						this.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap3);
				drawBackground(canvas);

				// 画笔迹
				if(strokes.size() > 0){
					this.drawStrokes(canvas, false, false);
				}

				// 切除无笔迹部分
				if (lineCount == 0) {
					bitmap3 = BitmapUtils.cropBitmap(
							bitmap3, 0, cursorX, 0, cursorY
									+ wordSize + lineSpacing);
				} else {
					bitmap3 = BitmapUtils.cropBitmap(
							bitmap3, 0, bitmap3.getWidth(), 0, cursorY
									+ wordSize + lineSpacing);
				}
				break;
			}
			catch (OutOfMemoryError e){
				e.printStackTrace();
				System.gc();
				bitmap3 = null;
			}
		}
		return bitmap3;
	}
	public void releaseBackground(){
		if(backgroundBitmap!=null && !backgroundBitmap.isRecycled()){
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	/**
	 * Returns the live stack itself, so changes made through it do not move layout.index.
	 */
	public Stack getStrokes() {
		return strokes;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the blink timer after a detach has cancelled it; on the first attach the timer
		// from initialize is still set, so no second one is added.
		if (timer == null) {
			timer = new Timer();
			blinkTask = new CursorBlinkTask(this);
			timer.schedule(blinkTask, 100, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is drawn first so that strokes and the caret appear on top.
		drawBackground(canvas);
		// 画已经写的字
		drawStrokes(canvas, true, false);

	}
}
