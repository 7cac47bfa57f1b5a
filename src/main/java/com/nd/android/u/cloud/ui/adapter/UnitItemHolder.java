/*
 * Holds the avatar, name, count and delete button views of one unit row with the SearchOrgAdapter
 * given at construction.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class UnitItemHolder
{
    ImageView avatarView;
    TextView nameView;
    TextView countView;
    ImageButton deleteButton;
    final SearchOrgAdapter owner;

    UnitItemHolder(SearchOrgAdapter owner)
    {
        this.owner = owner;
    }
}
