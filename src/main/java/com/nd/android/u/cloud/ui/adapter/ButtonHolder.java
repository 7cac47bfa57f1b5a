/*
 * Groups the container layout, action button and title view of one row with the
 * FriendGroupManagerAdapter passed in at construction.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class ButtonHolder 
{
    LinearLayout container;
    Button actionButton;
    TextView titleView;
    final FriendGroupManagerAdapter owner;

    ButtonHolder(FriendGroupManagerAdapter owner)
    {
    	this.owner = owner;
    }
}
