/*
 * Applies a new pen size only when the user releases the seek bar, reading progress from
 * activity.sizeSeekBar; progress changes while dragging are ignored.
 */
package com.nd.android.chat.ui;

import android.widget.SeekBar;

class ScrawlSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ScrawlActivity activity;
	
	ScrawlSeekBarListener(ScrawlActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		//改变画笔的大小
		activity.handWritingView.setPenSize(Integer.valueOf(activity.sizeSeekBar.getProgress()).intValue());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
	}

}
