/*
 * Base for freehand strokes, holding a color, a width, a reusable Paint and the Path; subclasses
 * set the width and override draw, which does nothing here.
 */
package com.nd.android.u.chat.ui.widge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class BaseStroke {
    
    public int            color;
    public float          strokeWidth;
    public Paint          paint;
    public Path           path;
    
    /**
     * Defaults to black; strokeWidth stays 0 until a subclass sets it.
     */
    BaseStroke() {
        this.color = Color.BLACK;
        this.paint = new Paint();
        this.path = new Path();
    }
    
    BaseStroke(int color) {
        this.color = color;
        this.paint = new Paint();
        this.path = new Path();
    }
    
    public void addLine(float x, float y) {
        path.lineTo(x, y);
        path.reset();
    }
    
    /**
     * Appends a quadratic curve from the path's last point, bending toward (x1, y1) and ending at
     * (x2, y2).
     */
    public void addQuad(float x1, float y1, float x2, float y2) {
        path.quadTo(x1, y1, x2, y2);
    }
    
    public void draw(Canvas canvas) {
    }
}
