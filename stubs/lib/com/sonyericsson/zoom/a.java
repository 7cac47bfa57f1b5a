// Stand-in for com.sonyericsson.zoom.a (the zoom sample's obfuscated ZoomState): pan centre and zoom factor, observed by ImageZoomView.
package com.sonyericsson.zoom;

import java.util.Observable;

public class a extends Observable {

    /** Pan centre as a fraction of the image width (0.5 = middle). */
    private float panX;
    /** Pan centre as a fraction of the image height. */
    private float panY;
    /** 1 = the whole image fits the view. */
    private float zoom;

    /** Sets panX. */
    public void c(float x) {
        if (x != panX) {
            panX = x;
            setChanged();
        }
    }

    /** Sets panY. */
    public void d(float y) {
        if (y != panY) {
            panY = y;
            setChanged();
        }
    }

    /** Sets the zoom factor. */
    public void e(float z) {
        if (z != zoom) {
            zoom = z;
            setChanged();
        }
    }

    public void setZoom(float z) {
        e(z);
    }

    float getPanX() {
        return panX;
    }

    float getPanY() {
        return panY;
    }

    float getZoom() {
        return zoom;
    }

    /** Horizontal zoom for a view/image aspect quotient (view aspect divided by image aspect). */
    float getZoomX(float aspectQuotient) {
        return Math.min(zoom, zoom * aspectQuotient);
    }

    float getZoomY(float aspectQuotient) {
        return Math.min(zoom, zoom / aspectQuotient);
    }
}
