/*
 * Captures finger strokes on a drawing surface and hands each finished character to a
 * HandTextView. Touch events build a smoothed Path. On ACTION_UP, strokeActive is set and the time
 * is noted. StrokeCommitTask runs every 400 ms on a Timer and commits the path once idleMillis
 * pass with no new stroke started. Strokes made within that pause therefore join into one
 * character.
 */
package com.nd.android.u.chat.handwrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

public class OverlayInputView  extends View
{
	Path path;
	/**
	 * Pen width in pixels, also stored with each committed Stroke.
	 */
	float strokeWidth = 4.0F;
	private Timer timer;
	private StrokeCommitTask refreshTask;
	/**
	 * Must be set through setTextView before setStrokeColor or any commit, since both use it
	 * directly.
	 */
	HandTextView textView;
	protected static final String tag = null;
	/**
	 * True between the end of a stroke and its commit; starting a new stroke clears it, which
	 * delays the commit.
	 */
	boolean strokeActive = false;
	long lastTouchTime = 0;
	/**
	 * Pause in milliseconds after the last stroke before the character is committed.
	 */
	int idleMillis = 500;
	int strokeColor = 0xffff0000;
	private Paint paint;
	private float lastX;
	private float lastY;
	private final int boxSize= 45;

	/**
	 * Receives message 1 from StrokeCommitTask when the text view rejects a character for lack of
	 * room.
	 */
	protected Handler handler = new LengthWarningHandler(this);

	public OverlayInputView(Context context)
	{
		super(context);
		initialize();
	}

	public OverlayInputView(Context context, AttributeSet attrset)
	{
		super(context, attrset);
		initialize();
	}

	public OverlayInputView(Context context, AttributeSet attrset, int i)
	{
		super(context, attrset, i);
		initialize();
	}

	/**
	 * Adds a quadratic segment that uses the previous point as the control point and the midpoint
	 * toward the new point as the end, which rounds off corners. Moves under 2 px on both axes are
	 * dropped and do not update the last point. From (10,10) to (20,14), for example, the curve
	 * ends at (15,12).
	 */
	private void addSmoothPoint(float x, float y)
	{
		float dx = Math.abs(x - (int)this.lastX);
		float dy = Math.abs(y - (int)this.lastY);
		if ((dx < 2) && (dy < 2));
		else
	    {
		     path.quadTo((int)lastX, (int)lastY, (x + this.lastX) / 2.0F, (y + this.lastY) / 2.0F);
		     this.lastX = x;
		     this.lastY = y;
		     return;
		}
	     return;
	}

	/**
	 * Ends the stroke with a line to the last kept point and marks it for commit, recording the
	 * time the idle wait counts from.
	 */
	private void finishStroke()
	{
		path.lineTo((int)lastX, (int)lastY);
		strokeActive = true;
		lastTouchTime = System.currentTimeMillis();
	}

	/**
	 * Clears the commit flag so a stroke in progress is never committed, and starts a new subpath
	 * at the touch point without clearing earlier ones.
	 */
	private void startStroke(float x, float y)
	{
		strokeActive = false;
		path.moveTo(x, y);
		this.lastX = x;
		this.lastY = y;
	}


	protected void initialize(){

		path = new Path();
		paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setDither(true);
	    paint.setColor(0xffff0000);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeJoin(Paint.Join.ROUND);
	    paint.setStrokeCap(Paint.Cap.ROUND);
		timer = new Timer();

		refreshTask = new StrokeCommitTask(this);
		// First check after 1 s, then every 400 ms.
		timer.schedule(refreshTask, 1000, 400);

	}

	public void setStrokeWidth(float pixs){
		strokeWidth = pixs;
		paint.setStrokeWidth(pixs);
		Log.d(tag, "设置画笔的字体大小" + pixs);
	}

	public void setStrokeColor(int color){

		this.strokeColor = color;
		textView.setCursorColor(color);
	}
	public void setTextView(HandTextView textView){

		this.textView = textView;
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// Restarts the commit timer after a detach has cancelled it.
		if (timer == null) {
			timer = new Timer();
			refreshTask = new StrokeCommitTask(this);
			timer.schedule(refreshTask, 1000, 400);
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas){
		paint.setColor(strokeColor);
		paint.setStrokeWidth(strokeWidth);
	    canvas.drawPath(path, paint);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    float x = event.getX();
	    float y = event.getY();
	    switch (event.getAction()) {
	      // Actions other than down, move and up are not consumed.
	      default:
	    	  return false;
	    // ACTION_DOWN falls through into the move case; because the point is the same, the move is
	    // under 2 px and no segment is added.
	    case MotionEvent.ACTION_DOWN:
	    	startStroke(x, y);
	    	invalidate();
	    case MotionEvent.ACTION_MOVE:
	    	addSmoothPoint(x, y);
	    	invalidate();
	    	break;
	    case MotionEvent.ACTION_UP:
	    	finishStroke();
	    	invalidate();
	    }
		return true;
	}
}
