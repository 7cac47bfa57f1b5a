/*
 * Lists TargetKey entries. For each row it resolves the key to a TreeNode through AppDetailCache
 * and binds it to a TreeNodeView using the adapter's checkable and showIcon settings. Items are
 * copied into an owned list. replaceItems copies and redraws in one call, and the image callback
 * exposed here redraws after image loads.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.android.app.image.ImageLoadCallback;
import com.nd.android.cloud.bean.TargetKey;
import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.view.widge.TreeNodeView;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeAdapter extends BaseAdapter
{
    private List items;
    private Context context;
    private boolean checkable = false;
    private boolean showIcon = true;
    private ImageLoadCallback imageCallback = new TreeImageRefresher(this);

    public TreeNodeAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Exposed so that finished image loads can redraw this list through TreeImageRefresher.
     */
    public ImageLoadCallback getImageCallback()
    {
        return imageCallback;
    }

    /**
     * Copies into an owned list; null empties it, and no redraw happens here.
     */
    public void setItems(List items)
    {
        if(this.items == null)
            this.items = new ArrayList();
        this.items.clear();
        if(items != null)
            this.items.addAll(items);
    }

    public void setShowIcon(boolean showIcon)
    {
        this.showIcon = showIcon;
    }

    public List getItems()
    {
        return items;
    }

    public void replaceItems(List items)
    {
        setItems(items);
        notifyDataSetChanged();        
    }

    public int getCount()
    {
        return items != null ? items.size(): 0;
    }

    public Object getItem(int position)
    {
        return items != null && items.size() != 0 ? items.get(position) : null;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        if(view == null)
            view = new TreeNodeView(context,false);
        TreeNodeView holder = (TreeNodeView)view;
        
        // A position past the list leaves a recycled view showing its previous node.
        if(position < items.size()){
                    
            TargetKey targetKey = ((TargetKey)items.get(position));
            // A null key is only logged; it is still passed to the cache lookup below.
            if(targetKey == null) {
                Log.d("BaseTreeAdapter", "node is null position" + position +",size="+items.size());
            }
            // Nodes are looked up on every bind rather than stored, so cache updates show on the
            // next redraw.
            TreeNode node = AppDetailCache.getInstance().getAppDetail(targetKey);
            holder.setCheckable(checkable);
            holder.setNode(node, showIcon);

                
        }

        return view;
    }

}
