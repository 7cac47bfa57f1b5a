/*
 * Bundles the avatar, name, status and detail views of one contact row with the AppBottomAdapter
 * given at construction.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ContactItemHolder
{
    ImageView avatarView;
    TextView nameView;
    TextView statusView;
    TextView detailView;
    final AppBottomAdapter owner;

    ContactItemHolder(AppBottomAdapter owner)
    {
    	this.owner = owner;
    }
}
