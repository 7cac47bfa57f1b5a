/*
 * Draws a volume meter as one of seven bitmaps at a height set by the level. setVolume widens a
 * running minimum and maximum to include each value, maps the value to a level from 0 to 6 and
 * redraws. onDraw paints the frame for that level, offset vertically.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.u.oap.R;

import java.util.ArrayList;

public class VolumeView extends View {
    /**
     * The range starts at 0 to 10000 and only ever grows.
     */
    private double maxValue = 10000;
    private double minValue = 0;
    int level = 0;
    ArrayList frames = new ArrayList();
    Context context = null;
    int barY = 0;
    int lastY = 0;

    public VolumeView(Context context) {
        this(context, null);
        init(context);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Bitmap loadFrame(int resId) {
        Bitmap res = null;
        try {
            res = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (RuntimeException e) {
            System.gc();
        }
        return res;
    }

    /**
     * Set the volume.
     * @param value volume value.
     */
    public void setVolume(double value) {
        if (value < minValue) {
            minValue = value;
        }
        if (value > maxValue) {
            maxValue = value;
        }
        
        if ((maxValue - minValue) > 0) {
            // With the range 0 to 10000, a value of 5000 gives level 3 and 10000 gives 6; a value
            // of 12000 first raises the maximum and also gives 6.
            level = (int) ((value - minValue) / (maxValue - minValue) * 6);
        } else {
            level = 6;
        }
        this.invalidate();
    }

    public void init(Context context) {
        this.context = context;
        // Added in level order, so the list index equals the level.
        frames.add(loadFrame(R.drawable.amp1));
        frames.add(loadFrame(R.drawable.amp2));
        frames.add(loadFrame(R.drawable.amp3));
        frames.add(loadFrame(R.drawable.amp4));
        frames.add(loadFrame(R.drawable.amp5));
        frames.add(loadFrame(R.drawable.amp6));
        frames.add(loadFrame(R.drawable.amp7));
    }

    /**
     * Draw the volume level.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (level >= 6) {
            level = 6;
        }
        if (level == -1) {
            return;
        }
        // Level 0 gives barY 138 and level 6 gives 0, so higher levels are drawn nearer the top.
        barY = 153 - level * 23 - 15;
        canvas.drawBitmap((Bitmap) frames.get(level), 0, barY, null);
    }
}
