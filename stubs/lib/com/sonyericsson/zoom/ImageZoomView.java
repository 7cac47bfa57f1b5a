// Stand-in for com.sonyericsson.zoom.ImageZoomView (the zoom sample's view): draws a bitmap at the pan and zoom of an observed zoom state.
package com.sonyericsson.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap bitmap;
    private a state;

    public ImageZoomView(Context context) {
        this(context, null);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the bitmap to show (null shows nothing). */
    public void a(Bitmap bm) {
        bitmap = bm;
        invalidate();
    }

    /** Sets the zoom state to follow. */
    public void a(a zoomState) {
        if (state != null) {
            state.deleteObserver(this);
        }
        state = zoomState;
        if (state != null) {
            state.addObserver(this);
        }
        invalidate();
    }

    public void update(Observable observable, Object data) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || state == null) {
            return;
        }
        int vw = getWidth();
        int vh = getHeight();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) {
            return;
        }
        float zoom = state.getZoom() <= 0 ? 1f : state.getZoom();
        float aspectQuotient = ((float) bw / bh) / ((float) vw / vh);
        float zoomX = state.getZoomX(aspectQuotient) * vw / bw;
        float zoomY = state.getZoomY(aspectQuotient) * vh / bh;
        float panX = state.getPanX();
        float panY = state.getPanY();

        src.left = (int) (panX * bw - vw / (zoomX * 2));
        src.top = (int) (panY * bh - vh / (zoomY * 2));
        src.right = (int) (src.left + vw / zoomX);
        src.bottom = (int) (src.top + vh / zoomY);
        dst.left = getPaddingLeft();
        dst.top = getPaddingTop();
        dst.right = vw - getPaddingRight();
        dst.bottom = vh - getPaddingBottom();

        // clip the source to the bitmap and move the destination edges to match
        if (src.left < 0) {
            dst.left += -src.left * zoomX;
            src.left = 0;
        }
        if (src.right > bw) {
            dst.right -= (src.right - bw) * zoomX;
            src.right = bw;
        }
        if (src.top < 0) {
            dst.top += -src.top * zoomY;
            src.top = 0;
        }
        if (src.bottom > bh) {
            dst.bottom -= (src.bottom - bh) * zoomY;
            src.bottom = bh;
        }
        if (zoom > 0 && src.width() > 0 && src.height() > 0) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }
}
