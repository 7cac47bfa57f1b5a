/*
 * Sets a loaded bitmap on an ImageView only while the view's tag still equals the loaded URL, so a
 * view retagged meanwhile keeps its newer image.
 */
package com.nd.android.u.chat.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

class TagImageCallback implements ImageCallback
{
    private final ImageView view;

    TagImageCallback(ImageView view)
    {
        this.view = view;
    }

    @Override
    public void onLoaded(String url, Bitmap bmp)
    {
        if (url.equals( view.getTag() ))
        {
            view.setImageBitmap(bmp);
        }
    }
};
