package com.nd.android.u.chat.ui.widge;

import android.content.Intent;
import android.view.View;

import com.nd.android.chat.ui.ReadImageActivity;

/**
 * Opens a received picture full screen in ReadImageActivity, which zooms it; the extra "url" is the
 * picture's download url, the key of the image cache.
 */
class ImageEnlargeListener implements View.OnClickListener {

    final MessageItemView owner;
    final String url;

    ImageEnlargeListener(MessageItemView itemView, String url) {
        this.owner = itemView;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.context, ReadImageActivity.class);
        intent.putExtra("url", url);
        owner.context.startActivity(intent);
    }
}
