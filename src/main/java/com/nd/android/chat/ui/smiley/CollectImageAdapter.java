/*
 * Shows collected images in a grid, each item a ChatNotice whose text is the image reference. When
 * ChatSettings is enabled, setImages appends a read notice that renders as an add button. Unread
 * notices are loaded through ImageViewHelper, and cells reuse their views through a
 * CollectImageHolder tag.
 */
package com.nd.android.chat.ui.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.u.chat.util.ChatSettings;
import com.nd.android.u.oap.R;
import com.nd.android.u.chat.image.ImageViewHelper;
import com.nd.android.u.chat.model.ChatNotice;

import java.util.ArrayList;
import java.util.List;

public class CollectImageAdapter extends BaseAdapter {
    private final String logTag = "CollectImageAdapter";

    public List images = null;

    private Context context;

    public CollectImageAdapter(Context context) {
        this.context = context;
    }

    public List getImages() {
        return images;
    }

    /**
     * Example: when enabled, three notices give a count of four, the last showing bt_add, and the
     * marker is added to the caller's own list. When disabled the argument is ignored and the
     * current list, or a new empty one, stays.
     */
    public void setImages(List images) {
        if(!ChatSettings.isEnabled()) {
            if(this.images == null) {
                this.images = new ArrayList();
            }
        } else {
            this.images = images;
            
            if(this.images == null) {
                this.images = new ArrayList();
            }

            // trailing entry that is shown as the "add" button
            ChatNotice notice = new ChatNotice();
            notice.setRead(true);
            this.images.add(notice);
        }
    }

    public int getCount() {
        return (images == null) ? 0 : images.size();
    }

    public Object getItem(int position) {
        return (images == null) ? null : images.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CollectImageHolder holder;

        View v = null;

        if (convertView == null) {
            holder = new CollectImageHolder(this);

            LayoutInflater inflater = LayoutInflater.from(context);

            v = inflater.inflate(R.layout.collectimage_item, null);

            holder.imageView = (ImageView) v.findViewById(R.id.collectimage_item_img);

            v.setTag(holder);
        }
        else {
            v = convertView;
        }

        holder = (CollectImageHolder) v.getTag();
        ChatNotice ci = (ChatNotice) images.get(position);

        // Clears the previous bitmap of a recycled view before the new image is set or loaded.
        holder.imageView.setImageBitmap(null);
        // The read flag separates real images (unread) from the trailing add marker (read).
        if(!ci.isRead()) {
            ImageViewHelper.setImage(holder.imageView, ci.getNoticeText());
        } else {
            holder.imageView.setImageResource(R.drawable.bt_add);
        }
        return v;
    }
}
