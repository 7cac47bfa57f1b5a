/*
 * Stroke that erases rather than paints: draw uses DST_OUT, so pixels under the path lose alpha
 * and whatever lies beneath shows through.
 */
package com.nd.android.u.chat.ui.widge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

class EraserStroke extends BaseStroke {
    
    EraserStroke() {
        super();
        path = new Path();
        strokeWidth = 1f;
    }
    
    /**
     * Starts the path at the touch point; the int width is widened into the float field.
     */
    EraserStroke(float x, float y, int strokeWidth, int color) {
        super(color);
        this.strokeWidth = strokeWidth;
        path.reset();
        path.moveTo(x, y);
    }
    
    @Override
    public void draw(Canvas canvas) {
        
        paint.setAntiAlias(true);
        paint.setDither(false);
        // Under DST_OUT only the source alpha counts, so white matters here only for being opaque.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawPath(path, paint);
    }
}
