/*
 * A 200 by 240 pixel color picker: a hue ring around a filled center disk showing the current
 * color, with a shade bar below running from black through that color to white. Touch coordinates
 * are shifted by the same (100, 100) offset that onDraw translates by, so drawing and hit tests
 * share one center-based frame. Touching the ring or bar sets centerPaint's color, which is the
 * only place the chosen color lives. A press that starts and ends inside the disk reports that
 * color to the ActionCallback.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.listener.ActionCallback;
import com.nd.android.u.chat.model.ChatType;

public class ColorPickerView extends View {
    
    private Paint ringPaint;
    private Paint centerPaint;
    private Paint barPaint;
    
    /**
     * Hue stops for the ring; it starts and ends with red so the sweep has no seam at angle 0.
     */
    private final int[] colors;
    /**
     * Black, the current color and white; the middle slot is refreshed from centerPaint while
     * barDirty is set.
     */
    private int[]       barColors;
    
    private ActionCallback listener;
    
    /**
     * When true, the next draw rebuilds the bar gradient; only a bar pick clears it, so the bar
     * doesn't recolor itself under the finger.
     */
    private boolean barDirty;
    private boolean inCenter;
    /**
     * Set only when ACTION_DOWN lands in the center disk; while set, moves pick no colors.
     */
    private boolean pressed;
    
    public ColorPickerView(Context context, ActionCallback listener, int color) {
        super(context);
        setBackgroundColor(0xFFCCCCCC);
        
        this.listener = listener;
        
        colors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
        
        Shader shader = new SweepGradient(0, 0, colors, null);
        
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(shader);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(55);
        
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(color);
        centerPaint.setStrokeWidth(5);
        
        barColors = new int[] { 0xFF000000, color, 0xFFFFFFFF };
        
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeWidth(10);
        barDirty = true;
    }
    
    private int interpolate(int color_a, int color_b, float percent) {
        // Linear blend of one channel, e.g. interpolate(0, 255, 0.5f) gives 0 + round(127.5) =
        // 128.
        return color_a + Math.round((color_b - color_a) * percent);
    }
    
    /**
     * @param colors
     *            Array of color
     * @param percent
     *            Indicates its position, ranges from 0.0 to 1.0
     * @return Interpolate color from position specified by percent
     */
    private int colorAt(int[] colors, float percent) {
        int result;
        
        if (percent <= 0) {
            result = colors[0];
        } else if (percent >= 1.0) {
            result = colors[colors.length - 1];
        } else {
            // Maps percent onto the gaps between stops: with seven stops, 0.25 gives 1.5, so index
            // 1 and fraction 0.5, the midpoint of the second and third stop. Since percent is
            // below 1 here, index + 1 stays in range.
            float converted_percent = (colors.length - 1) * percent;
            int index = (int) converted_percent;
            converted_percent -= index;
            int color_a = colors[index];
            int color_b = colors[index + 1];
            int alpha = interpolate(Color.alpha(color_a), Color.alpha(color_b),
                    converted_percent);
            int red = interpolate(Color.red(color_a), Color.red(color_b),
                    converted_percent);
            int green = interpolate(Color.green(color_a), Color.green(color_b),
                    converted_percent);
            int blue = interpolate(Color.blue(color_a), Color.blue(color_b),
                    converted_percent);
            result = Color.argb(alpha, red, green, blue);
        }
        return result;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Centers the 55 px stroke so the ring's outer edge lies at radius 100: 100 - 27.5 = 72.5,
        // covering radii 45 to 100.
        float radius = 100 - ringPaint.getStrokeWidth() * 0.5f;
        
        canvas.translate(100, 100);
        
        int centerColor = centerPaint.getColor();
        // Rebuilds the bar through the current center color unless a bar drag has just set that
        // color.
        if (barDirty) {
            barColors[1] = centerColor;
            Shader shader = new LinearGradient(-100, 0, 100, 0, barColors, null, Shader.TileMode.CLAMP);
            barPaint.setShader(shader);
        }
        
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), ringPaint);
        
        canvas.drawCircle(0, 0, 30, centerPaint);
        canvas.drawRect(new RectF(-100, 110, 100, 130), barPaint);
        
        if (pressed) {
            // setAlpha alters centerPaint's color, so after the outline the style goes back to
            // FILL and the saved color is restored.
            centerPaint.setStyle(Paint.Style.STROKE);
            
            if (inCenter) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }
            // Outline of radius 35 around the disk, full alpha while the finger stays in it, half
            // alpha once it leaves.
            canvas.drawCircle(0, 0, 30 + centerPaint.getStrokeWidth(), centerPaint);
            
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(centerColor);
        }
        
        // Re-armed after every draw, so any draw not right after a bar pick resyncs the bar with
        // the color.
        barDirty = true;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed size that ignores the measure specs; 240 leaves room for the bar, whose bottom
        // sits at 100 + 130 = 230.
        setMeasuredDimension(200, 240);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - 100;
        float y = event.getY() - 100;
        
        double radius = Math.sqrt(x * x + y * y);
        
        boolean centerContains = false;
        if (radius <= 30) {
            centerContains = true;
        } else {
            centerContains = false;
        }
        
        boolean ringContains = false;
        // Covers the whole disk of radius 100, center included, so a move over the center without
        // a press still picks a hue by angle.
        if (radius <= 100) {
            ringContains = true;
        } else {
            ringContains = false;
        }
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press elsewhere leaves pressed false, which lets the ACTION_MOVE code below
                // treat it as a pick.
                pressed = centerContains;
                if (centerContains) {
                    inCenter = true;
                    invalidate();
                    break;
                }
                // a press outside the center picks a color right away
                
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    
                    // Redraws only when the finger crosses the disk edge, to switch the outline
                    // alpha.
                    if (inCenter != centerContains) {
                        inCenter = centerContains;
                        invalidate();
                    }
                    
                } else if (x >= -100 && x <= 100 && y <= 130 && y >= 110) {
                    
                    // Bar hit: the left half blends black to the current color, the right half the
                    // current color to white; x = -50 gives unit (-50 + 100) / 100 = 0.5, halfway
                    // between black and the color.
                    int color_a;
                    int color_b;
                    float unit;
                    if (x < 0) {
                        color_a = barColors[0];
                        color_b = barColors[1];
                        unit = (x + 100) / 100;
                    } else {
                        color_a = barColors[1];
                        color_b = barColors[2];
                        unit = x / 100;
                    }
                    int alpha = interpolate(Color.alpha(color_a),
                            Color.alpha(color_b), unit);
                    int red = interpolate(Color.red(color_a),
                            Color.red(color_b), unit);
                    int green = interpolate(Color.green(color_a),
                            Color.green(color_b), unit);
                    int blue = interpolate(Color.blue(color_a),
                            Color.blue(color_b), unit);
                    centerPaint.setColor(Color.argb(alpha, red, green, blue));
                    
                    barDirty = false;
                    invalidate();
                    
                } else if (ringContains) {
                    // atan2 returns -π to π, so dividing by 2π gives -0.5 to 0.5 and negatives
                    // wrap into 0 to 1; a point straight below the center (y grows downward) gives
                    // 0.25.
                    float angle = (float) Math.atan2(y, x) / 6.283185F;
                    if (angle < 0) {
                        angle = angle + 1.0f;
                    }
                    int color = colorAt(colors, angle);
                    centerPaint.setColor(color);
                    invalidate();
                }
                
                break;
                
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // Reports only a press that began and ended inside the disk; releasing
                    // elsewhere just clears the press.
                    if (centerContains) {
                        if (listener != null) {
                            listener.onAction(this, ChatType.TYPE_TWO,
                                    centerPaint.getColor());
                        }
                    }
                    pressed = false;
                    invalidate();
                }
                break;
                
            default:
                break;
        }
        
        // Consumes every event so the view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }
}
