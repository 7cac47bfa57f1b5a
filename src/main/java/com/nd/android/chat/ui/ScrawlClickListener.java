/*
 * Applies scrawl toolbar clicks to the state of ScrawlActivity. Each of the five fixed color
 * buttons switches to the pen, sets lastColor, applies it to the pen, records colorIndex2 from 0
 * to 4, marks colorSelected and refreshes the buttons. Custom colors are picked in
 * showColorDialog, and ScrawlPickListener applies them with index 5. The eraser button toggles
 * between the eraser and the pen; when it returns to the pen, lastColor restores the previous
 * color. The background button starts an image pick.
 */
package com.nd.android.chat.ui;

import android.graphics.Color;
import android.view.View;

import com.nd.android.u.oap.R;

class ScrawlClickListener implements View.OnClickListener {

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == R.id.scrawl_bt_red)
		{
			activity.switchToPen();
			// lastColor is assigned before setPenColor reads it, and colorIndex2 is set before
			// updateColorButtons, which depends on both.
			activity.lastColor = Color.RED;
			activity.handWritingView.setPenColor(activity.lastColor);
			activity.colorIndex2 = 0;
			activity.colorSelected = true;
			activity.updateColorButtons();
		}else if (view.getId() == R.id.scrawl_bt_yellow)
		{
			activity.switchToPen();
			// Uses a custom rgb value for this button rather than Color.YELLOW.
			activity.lastColor = Color.rgb(240, 133, 25);
			activity.handWritingView.setPenColor(activity.lastColor);
			activity.colorIndex2 = 1;
			activity.colorSelected = true;
			activity.updateColorButtons();
		}else if (view.getId() == R.id.scrawl_bt_green)
		{
			activity.switchToPen();
			activity.lastColor = Color.GREEN;
			activity.handWritingView.setPenColor(activity.lastColor);
			activity.colorIndex2 = 2;
			activity.colorSelected = true;
			activity.updateColorButtons();
		}else if (view.getId() == R.id.scrawl_bt_blue)
		{
			activity.switchToPen();
			activity.lastColor = Color.BLUE;
			activity.handWritingView.setPenColor(activity.lastColor);
			activity.colorIndex2 = 3;
			activity.colorSelected = true;
			activity.updateColorButtons();
		}else if (view.getId() == R.id.scrawl_bt_black)
		{
			activity.switchToPen();
			activity.lastColor = Color.BLACK;
			activity.handWritingView.setPenColor(activity.lastColor);
			activity.colorIndex2 = 4;
			activity.colorSelected = true;
			activity.updateColorButtons();
		} else if (view.getId() == R.id.scrawl_bt_color)
		{
			activity.showColorDialog();
		} else if (view.getId() == R.id.scrawl_bt_eraser)
		{
			// Pen mode 0 switches to mode 1 with color 0. Any other mode returns to mode 0 with
			// lastColor, so lastColor must survive eraser use.
			if (activity.handWritingView.getPenMode() == 0)
			{
				//橡皮擦
				activity.colorSelected = false;
				activity.eraserSelected = true;
				//显示为橡皮擦
				activity.handWritingView.setPenMode(1, 0);
				// invalidate forces a redraw so the new mode shows right away.
				activity.handWritingView.invalidate();
			} else {
				activity.colorSelected = true;
				activity.eraserSelected = false;
				//显示为原来的颜色
				activity.handWritingView.setPenMode(0, activity.lastColor);
				activity.handWritingView.invalidate();
			}
			// Runs for both eraser branches so the button highlights follow colorSelected and
			// eraserSelected.
			activity.updateColorButtons();
		} else if (view.getId() == R.id.scrawl_bt_backgroup)
		{
		   activity.pickImage();
		}
	}

	final ScrawlActivity activity;
	
	ScrawlClickListener(ScrawlActivity activity)
	{
		this.activity = activity;
	}
}
