/*
 * Implements a finger-drawing pad. Touches build stroke objects that are painted into an
 * off-screen bitmap, which the view draws over an optional scaled and centred background. A down
 * event starts a normal or eraser stroke according to strokeType. Moves add quad segments through
 * midpoints, and an up event paints the stroke permanently, stores it and, the first time after
 * each clear, sends message 10 to the handler. onDraw and getBitmap share drawContent, so a saved
 * image matches the screen. setHandler must be called before the first stroke ends.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.image.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 手写板
 * 
 */
public class HandWritingView extends View {

    /**
     * the image to draw strokes on
     */
    private Bitmap bitmap;

    /**
     * the canvas of bitmap
     */
    private Canvas canvas;

    /** the lastX of current or last stroke */
    private float lastX;
    /** the last y of current or last stroke */
    private float lastY;

    /** minimum x of all strokes */
    private float minX = 2.1474836E9F;
    /** maximum x of all strokes */
    private float maxX = -2.1474836E9F;
    /** minimum y of all strokes */
    private float minY = 2.1474836E9F;
    /** maximum y of all strokes */
    private float maxY = -2.1474836E9F;

    /**
     * background
     */
    private Bitmap background;
    /**
     * Scaled background size computed by setBackgroundBitmap and used by drawContent to centre the
     * image.
     */
    private int backgroundWidth;
    private int backgroundHeight;

    /** true once a stroke has been finished since the last clear */
    private boolean drawing = false;

    /** the type of the stroke, 0 for normal, otherwise eraser */
    private int strokeType = 0;

    /**
     * the width of the stroke
     */
    private int strokeWidth = 12;

    /** the paint color */
    private int strokeColor = 0xffff0000;

    /** the count of current stroke */
    private int strokeCount = -1;

    /**
     * Holds all the finished strokes
     */
    private ArrayList strokes = new ArrayList();

    /**
     * the current stroke
     */
    private BaseStroke currentStroke = null;

    /**
     * Used by onTouchUp without a null check, so it must be set before the first touch-up.
     */
    private Handler handler;

    public HandWritingView(Context context) {
        super(context);
        // The view has no size yet at construction, so initBitmap falls back to its 596 by 596
        // default.
        initBitmap();
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    private void onTouchDown(float x, float y) {
        lastX = x;
        lastY = y;

        updateBounds(x, y);

        startStroke(x, y);
    }

    // x, y是当前触点，lastX, lastY是上一个触点，midX, midY是两个笔划连接处的点
    private void onTouchMove(float x, float y) {
        // Tiny moves return before lastX and lastY are updated, so small steps add up: from
        // (10,10), a move to (11,11) is ignored but a later move to (12,11) is accepted because dx
        // reaches 2.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        // ignore tiny moves
        if (dx < 2.0f && dy < 2.0f) {
            return;
        }

        // The previous point and the midpoint go to addQuad; for example, from (0,0) to (10,20)
        // the call receives (0,0) and (5,10).
        float midX = (lastX + x) / 2.0f;
        float midY = (lastY + y) / 2.0f;

        currentStroke.addQuad(lastX, lastY, midX, midY);

        lastX = x;
        lastY = y;

        updateBounds(x, y);
    }

    private void onTouchUp(float x, float y) {

        // The flag and the message fire only once between clears, even when no stroke is in
        // progress.
        if (!drawing) {
            drawing = true;
            handler.sendEmptyMessage(10);
        }

        if (currentStroke != null) {
            // The end point is appended and the finished path is painted into the bitmap; once
            // currentStroke is null, drawContent stops repainting it.
            currentStroke.path.lineTo(x, y);
            currentStroke.draw(this.canvas);
            currentStroke.addLine(x, y);
            strokes.add(currentStroke);
            strokeCount++;
            currentStroke = null;
        }
    }

    /*
     * 每次利用clear()清空手写板后都需要调用此函数，
     * 视图尚未布局时宽高为0，此时使用默认大小。
     */
    public void initBitmap() {
        // Both values are 0 before layout, which is when the default size applies.
        int width = getWidth();
        int height = getHeight();

        if (width <= 0) {
            width = 596;
        }
        if (height <= 0) {
            height = 596;
        }

        // On an exception, garbage collection is requested and creation is retried only if bitmap
        // is still null; an exception from the retry is not caught.
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
        } catch (Exception e) {
            System.gc();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);
            }
        }
    }

    // x, y指出了笔划起点的触点，新建一个笔划
    public void startStroke(float x, float y) {
        // Any nonzero type produces an eraser stroke.
        if (strokeType == 0) {
            currentStroke = new NormalStroke(x, y, strokeWidth, strokeColor);
        } else {
            currentStroke = new EraserStroke(x, y, strokeWidth, strokeColor);

        }
    }

    public void setPenSize(int width) {
        this.strokeWidth = width;
    }

    // 设置笔划类型，0为普通笔划，其他为橡皮擦
    public void setPenMode(int type, int curTeamId) {
        this.strokeType = type;
    }

    // 设置背景图片，将背景图片按比例缩放后居中显示
    public void setBackgroundBitmap(Bitmap bg) {
        if (bg != null) {
            // Fits the image inside the view while keeping its ratio, so this needs a laid-out
            // view. For example, a 600 by 800 view (ratio 0.75) and a 1000 by 500 image (ratio 2)
            // take the else branch and give 600 by 300.
            float imageRatio = bg.getWidth() / (bg.getHeight() * 1.0f);

            float screenRatio = getWidth() / (getHeight() * 1.0f);
            if (screenRatio > imageRatio) {
                this.backgroundHeight = getHeight();
                this.backgroundWidth = (int) (imageRatio * this.backgroundHeight);
            } else {
                this.backgroundWidth = getWidth();
                this.backgroundHeight = (int) (this.backgroundWidth / imageRatio);
            }

            background = Bitmap.createScaledBitmap(bg, this.backgroundWidth, this.backgroundHeight,
                    true);
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /*
     * Redrawing functions
     */
    protected void drawContent(Canvas canvas) {
        // draw the background
        if (background != null) {
            // Centres the background; in the 600 by 800 example the top offset is (800 - 300) / 2
            // = 250.
            canvas.drawBitmap(background, (getWidth() - backgroundWidth) / 2,
                    (getHeight() - backgroundHeight) / 2, null);
        }

        // The unfinished stroke is painted into the off-screen bitmap on each redraw, so it
        // appears while the finger is still moving.
        if (currentStroke != null) {
            currentStroke.draw(this.canvas);

        }

        canvas.drawBitmap(bitmap, 0, 0, null);

    }

    public void clear() {
        // Clearing replaces the bitmap instead of erasing it; the strokes list, strokeCount and
        // the bounds are kept.
        initBitmap();
        drawing = false;

        // 每次清屏时将背景图片也清除。
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

        postInvalidate();

    }

    /**
     * The bounds start at plus and minus 2.1474836E9, so the first point sets all four; clear does
     * not reset them.
     */
    public void updateBounds(float x, float y) {
        if (x > this.maxX) {
            this.maxX = x;
        }
        if (x < this.minX) {
            this.minX = x;
        }

        if (y > this.maxY) {
            this.maxY = y;
        }
        if (y < this.minY) {
            this.minY = y;
        }
    }

    public void setPenColor(int color) {
        this.strokeColor = color;
    }

    public boolean hasDrawing() {
        return drawing;
    }

    /**
     * Return a screenshot of the graffiti view. Notice: the screenshot size is
     * view size, not bitmap size.
     * 
     * @return a screenshot bitmap
     */
    public Bitmap getBitmap() {
        // The result is the view size and uses the same drawContent path as the screen, so the
        // background is included.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        drawContent(new Canvas(result));
        return result;
    }

    public File saveToFile() throws IOException {
        // Passes the whole view area, 0 to width and 0 to height, as the crop range.
        return BitmapUtils.saveCroppedBitmap(getBitmap(), 0.0F, getWidth(), 0.0F, getHeight());
    }

    // get currently stroke type
    public int getPenMode() {
        return strokeType;
    }

    // get stroke color
    public int getPenColor() {
        return strokeColor;
    }

    /**
     * Recycle bitmap resource.
     */
    public void release() {
        // After release, bitmap is null and drawContent draws it, so initBitmap or clear must run
        // before the view draws again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawContent(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        float x = event.getX(), y = event.getY();

        // Returning true for every action keeps the whole gesture, so MOVE and UP events reach
        // this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y);

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Relies on a preceding ACTION_DOWN having created currentStroke.
                onTouchMove(x, y);
                invalidate();
                break;

            default:
                break;
        }

        return true;
    }

}
