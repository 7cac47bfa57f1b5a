/*
 * A progress bar that draws a text label centred over itself. The label is normally the percentage
 * computed on each setProgress. When paused is set, the next update shows pausedText once and
 * clears the flag, so the update after that shows a percentage again.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgress extends ProgressBar {

	private Paint paint;
	private String progressText;
	
	private boolean paused;
	private String pausedText = "暂停";
	
	public MyProgress(Context context)
	{
		super(context);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initPaint();
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(20);
	}
	
	private void updateProgressText(int progress)
	{
		// Integer percentage, or 0 when the max is 0. For example, 37 of 80 gives 3700 / 80 = 46,
		// shown as "46%".
		int percent = (getMax()!=0)?(progress * 100)/getMax():0;
		progressText = percent + "%";
	}
	
	public void setProgressText(String t)
	{
		progressText = t;
	}

    @Override
    protected synchronized void onDraw(Canvas canvas) 
    {
    	super.onDraw(canvas);
    	System.out.println("onDraw" + progressText);
    	//we need to know progress text's bounds
    	Rect padding = new Rect();
    	//get the text bounds
    	paint.getTextBounds(progressText, 0, progressText.length(), padding);
    	//draw in center of progress bar
    	int x = getWidth()/2 - padding.centerX();
    	// The text bounds' centre is subtracted to centre the baseline. With a height of 40 and
    	// bounds from -15 to 5, centerY is -5, so y = 25.
    	int y = getHeight()/2 - padding.centerY();
    	//draw the text
    	canvas.drawText(progressText, x, y, paint);
    }

    /**
     * The label is set before super.setProgress so that the redraw it triggers shows the new text.
     */
    @Override
    public synchronized void setProgress(int progress) 
    {	
    	//we use our own progress text displaying
    	//so we should update the progress text here
    	if (paused)
    	{
        	setProgressText(pausedText);
        	paused = false;
    	}
    	else
    	{
        	updateProgressText(progress);
    	}
        super.setProgress(progress);
    }
}
