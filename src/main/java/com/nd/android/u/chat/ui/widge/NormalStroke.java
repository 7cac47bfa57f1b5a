/*
 * Plain pen stroke that draws its path in its own color and width, with round joins and caps so
 * corners and line ends look smooth.
 */
package com.nd.android.u.chat.ui.widge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

class NormalStroke extends BaseStroke {
    
    NormalStroke() {
        super();
        path = new Path();
        strokeWidth = 1f;
    }
    
    /**
     * The path starts at (x, y); addQuad calls extend it from there.
     */
    NormalStroke(float x, float y, float strokeWidth, int color) {
        super(color);
        this.strokeWidth = strokeWidth;
        path.reset();
        path.moveTo(x, y);
    }
    
    @Override
    public void draw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setColor(this.color);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
    }
}
