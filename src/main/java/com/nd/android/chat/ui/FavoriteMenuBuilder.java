/*
 * An AlertDialog.Builder tied to the given context that holds a reference to the long-click
 * listener that created it and adds no behaviour of its own.
 */
package com.nd.android.chat.ui;

import android.app.AlertDialog;
import android.content.Context;

class FavoriteMenuBuilder extends AlertDialog.Builder {

    FavoriteMenuBuilder(final FavoriteLongClickListener activity,
            final Context context) {
        super(context);
        this.activity = activity;
    }

    final FavoriteLongClickListener activity;

}
