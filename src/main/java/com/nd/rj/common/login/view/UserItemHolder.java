/*
 * View holder kept in a row's tag by UserListAdapter, so recycled rows skip findViewById.
 */
package com.nd.rj.common.login.view;

import android.widget.ImageButton;
import android.widget.TextView;

class UserItemHolder {

    final UserListAdapter adapter;
    TextView usernameView;
    ImageButton deleteButton;

    UserItemHolder(final UserListAdapter adapter) {
        this.adapter = adapter;
    }
}
