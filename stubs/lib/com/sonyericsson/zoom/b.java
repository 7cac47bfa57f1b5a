// Stand-in for com.sonyericsson.zoom.b (the zoom sample's obfuscated touch listener): a drag pans the image; two fingers pinch-zoom.
package com.sonyericsson.zoom;

import android.view.MotionEvent;
import android.view.View;

public class b implements View.OnTouchListener {

    private a state;
    private float lastX;
    private float lastY;
    private float lastSpan;

    /** Sets the zoom state this listener changes. */
    public void a(a zoomState) {
        state = zoomState;
    }

    /** Sets what a one-finger drag does; PAN, the only type, is what it always does. */
    public void a(c controlType) {
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (state == null) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = y;
            lastSpan = 0;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (event.getPointerCount() >= 2) {
                lastSpan = span(event);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            lastSpan = 0;
            // the remaining finger continues the drag from where it is
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            lastY = event.getY(keep);
            break;
        case MotionEvent.ACTION_MOVE:
            float w = Math.max(1, v.getWidth());
            float h = Math.max(1, v.getHeight());
            if (event.getPointerCount() >= 2 && lastSpan > 0) {
                float s = span(event);
                if (s > 0) {
                    state.e(state.getZoom() * s / lastSpan);
                    lastSpan = s;
                }
            } else if (event.getPointerCount() == 1) {
                float dx = (x - lastX) / w;
                float dy = (y - lastY) / h;
                float zoom = Math.max(state.getZoom(), 0.0001f);
                state.c(state.getPanX() - dx / zoom);
                state.d(state.getPanY() - dy / zoom);
                lastX = x;
                lastY = y;
            }
            state.notifyObservers();
            break;
        default:
            break;
        }
        return true;
    }
}
