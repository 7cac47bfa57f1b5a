/*
 * Handles the choice made in the long-press menu of a collected image. Choice 0 deletes the stored
 * record using its notice time and notice text. It then reloads the whole collected list for
 * ChatSdk.userId into the adapter, redraws the grid and dismisses the dialog.
 */
package com.nd.android.chat.ui;

import android.content.DialogInterface;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.db.DataManager;
import com.nd.android.u.chat.model.ChatNotice;
import com.nd.android.chat.ui.smiley.CollectImageAdapter;

class FavoriteDeleteListener implements DialogInterface.OnClickListener {

    FavoriteDeleteListener(final FavoriteLongClickListener activity,
            final ChatNotice favorite, final CollectImageAdapter adapter)
    {
        this.activity = activity;
        this.favorite = favorite;
        this.adapter = adapter;
    }

    /**
     * The long-click listener that opened this menu.
     */
    final FavoriteLongClickListener activity;
    private final ChatNotice favorite;
    private final CollectImageAdapter adapter;

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which)
    {
        switch (which)
        {
            // Index 0 is the only entry in the menu that FavoriteLongClickListener builds; any
            // other index does nothing.
            case 0:
                // When favorite is null, nothing is deleted and dismiss is not called here.
                if (this.favorite != null)
                {
                    DataManager.getInstance().getCollectDao().delete( 
                            this.favorite.getNoticeTime(), this.favorite.getNoticeText());
                    // The list is reloaded from the database rather than edited in place, so the
                    // grid matches what is actually stored.
                    this.adapter.setImages(DataManager.getInstance().getCollectDao().listByUid(ChatSdk.userId));
                    this.adapter.notifyDataSetChanged();
                    dialogInterface.dismiss();
                }
                break;
            default:
                break;
        }

    }

}
