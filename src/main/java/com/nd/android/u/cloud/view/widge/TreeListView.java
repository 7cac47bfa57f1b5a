/*
 * A FrameLayout that inflates a layout holding a group header row and a ListView, then prepares
 * the list for display. Only the constructor taking a Context and an AttributeSet stores the
 * context and calls initView. The other two leave every view field null, and the three-argument
 * one does not pass defstyle on. initView attaches TreeListScrollListener, built with this view,
 * to the list.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.oap.R;

/**
 * List control based on ListView
 *
 */
public class TreeListView extends FrameLayout {
   
    
    private Context context;
    private RelativeLayout.LayoutParams groupLayoutParams;
    /** 
     * List of tree
     */
    private ListView treeList;
    
    /** Scroll listener of the tree list */
    AbsListView.OnScrollListener scrollListener = new TreeListScrollListener(this);
    
    /**
     * Group item layout
     */
    RelativeLayout groupItem;
    
    /**
     * Title of group
     */
    TextView titleText;
    
    /**
     * Count text of group
     */
    private TextView countText;
    
    /**
     * Expand image of group
     */
    private ImageView expandImage;
    
    /**
     * Refresh image of group
     */
    private ImageView refreshImage;
    
    public TreeListView(Context context)
    {
        super(context, null);       
    }
    
    public TreeListView(Context context, AttributeSet attrs)
    {
        // The attributes are passed to super, so XML attributes on this view take effect.
        super(context, attrs);
        
        Log.d("TreeListView", "TreeListView");
        
        this.context = context;
        this.initView();
    }
    
    public TreeListView(Context context, AttributeSet attrs, int defstyle)
    {
        super(context,attrs);
    }
    
    
    public void initView()
    {        
        // context must be set before this runs, since the inflater is taken from it.
        LayoutInflater inflater= LayoutInflater.from(this.context);
        inflater.inflate(R.layout.treelist, this, true);
        
        this.groupItem = (RelativeLayout) this.findViewById(R.id.treenode_item_group);
        this.treeList = (ListView) this.findViewById(R.id.treelist_item_tree);
        
        // The cast requires the group item to sit in a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        this.groupLayoutParams = (RelativeLayout.LayoutParams)groupItem.getLayoutParams();
        this.titleText = (TextView) this.findViewById(R.id.treenode_group_item_text_title);
        this.countText = (TextView) this.findViewById(R.id.treenode_group_item_text_count);
        
        this.expandImage = (ImageView) this.findViewById(R.id.treenode_group_item_img_expand);
        this.refreshImage = (ImageView) this.findViewById(R.id.treenode_group_item_img_refresh);
        
        treeList.setOnScrollListener(scrollListener);
        // A cache color hint of 0 is transparent, and a null divider removes the lines between
        // rows.
        treeList.setCacheColorHint(0);
        treeList.setDivider(null);
    }
    

  
}
