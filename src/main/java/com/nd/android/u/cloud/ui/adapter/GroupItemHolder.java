/*
 * Pairs the name and count text views of one group header with its GroupListAdapter.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.TextView;

class GroupItemHolder
{
    TextView nameView;
    TextView countView;
    final GroupListAdapter owner;

    GroupItemHolder(GroupListAdapter owner)
    {
    	this.owner = owner;
    }
}
