package com.nd.android.u.cloud.ui.adapter;

import android.widget.ExpandableListAdapter;

/**
 * 扩展一个ExpandableListAdapter interface.
 */
public interface ExpandableListAdapterContract extends ExpandableListAdapter
{

}
