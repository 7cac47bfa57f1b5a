/*
 * Shows a list of ChatApp entries as rows with an icon and a name. Each row inflates chat_app_item
 * and caches its two child views in a ChatAppHolder stored as the row's tag. The list starts empty
 * and can be swapped with setApps, and the count and item lookup treat a null list as empty.
 */
package com.nd.android.chat.ui.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.app.ChatApp;
import com.nd.android.u.oap.R;

import java.util.ArrayList;
import java.util.List;

public class ChatAppAdapter extends BaseAdapter {
    public List apps = null;
    
    private Context context;
    
    public ChatAppAdapter(Context context) {
        this.context = context;
        
        apps = new ArrayList();
    }
    
    /**
     * Replaces the list reference without notifying observers; a null list makes getCount return
     * 0.
     */
    public void setApps(List apps) {
        this.apps = apps;
    }

    public int getCount() {
        return (apps == null)? 0: apps.size();
    }

    public Object getItem(int position) {
        return (apps == null)? null: apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ChatAppHolder holder;

        View v = null;

        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // one as its tag.
        if (convertView == null) {
            holder = new ChatAppHolder(this);

            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.chat_app_item, null);

            holder.icon = (ImageView) v.findViewById(R.id.chat_app_img);
            holder.nameView = (TextView) v.findViewById(R.id.chat_app_name);

            v.setTag(holder);
        }
        else {
            v = convertView;
        }

        holder = (ChatAppHolder) v.getTag();
        
        ChatApp app = (ChatApp)apps.get(position);

        int iconRes = app.getIconRes();
        // A resource id of 0 means no icon, so setImageResource is skipped.
        if (iconRes != 0) {
            holder.icon.setImageResource(iconRes);
        }
        
        String sName = app.getName();
        holder.nameView.setText(sName);
        return v;
    }
}
