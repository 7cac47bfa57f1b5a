/*
 * Records the contact list's visible row range during scrolling. A fling hides icons in the
 * adapter. When scrolling goes idle, icons come back, the list is redrawn and the activity
 * preloads avatars for the last recorded range.
 */
package com.nd.android.u.cloud.ui.module;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ContactScrollListener implements OnScrollListener{
    int firstVisible, lastVisible;
    final ContactBaseActivity activity;

    ContactScrollListener(ContactBaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        // The end is one past the last visible row, clamped to the last index. For example, first
        // 10 plus 8 visible in 18 rows gives 18, which is clamped to 17. An empty list gives -1.
        lastVisible = firstVisibleItem + visibleItemCount;
        if(lastVisible >= totalItemCount){
            lastVisible = totalItemCount - 1;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING: 
            // The show-icon flag is set false on fling and true on idle.
            activity.adapter.setShowIcon(false); 
            break;
        case OnScrollListener.SCROLL_STATE_IDLE: 
            activity.adapter.setShowIcon(true);
            activity.adapter.notifyDataSetChanged();
            activity.preloadAvatars(firstVisible, lastVisible);
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
        default:
            break;
        }
    }
}
