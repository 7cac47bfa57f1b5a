/*
 * Filters a FriendGridAdapter's friends by searching the photo service within the current
 * conversation, then swaps the result into the adapter's items and redraws it.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.Filter;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;

class GroupFilter extends Filter
{
    final FriendGridAdapter adapter;
    
    GroupFilter(FriendGridAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Runs off the UI thread under Filter's contract; a null constraint would fail at toString,
     * and the adapter's maxCount is passed along with the search text.
     */
    protected FilterResults performFiltering(CharSequence constraint)
    {
        FilterResults results = new FilterResults();
        ArrayList tmpList;
            tmpList = (ArrayList)CloudServiceLocator.getInstance().getPhotoService().searchFriends(ChatSessionManager.getInstance().getConversationId(),constraint.toString(),adapter.maxCount);
        results.values = tmpList;
        return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // Runs on the UI thread; the adapter's list is replaced by the result, not merged with it.
        adapter.items = (ArrayList)results.values;
        adapter.notifyDataSetChanged();
    }
}
