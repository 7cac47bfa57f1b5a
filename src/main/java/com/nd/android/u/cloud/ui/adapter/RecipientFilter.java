/*
 * Searches recipients of the current conversation on a worker thread. On the UI thread it then
 * replaces the adapter's items with the matches and posts the overall match count to the adapter's
 * handler.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.util.Log;
import android.widget.Filter;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.ArrayList;

class RecipientFilter extends Filter
{
    final RecipientAdapter adapter;
    
    RecipientFilter(RecipientAdapter adapter)
    {
        this.adapter = adapter;
    }

    protected FilterResults performFiltering(CharSequence constraint)
    {
        Log.v("SelectRecipientAdapter", "Filters: " + constraint.toString());
        FilterResults results = new FilterResults();
        // The list comes from searchRecipients with the fixed arguments 0 and 20, while the count
        // is a separate getFriendCount query, so results.count need not equal the list size.
        ArrayList tmpList = (ArrayList) CloudServiceLocator.getInstance().getPhotoService().searchRecipients(ChatSessionManager.getInstance().getConversationId(),0,20,constraint.toString());
        
        int sum = CloudServiceLocator.getInstance().getPhotoService().getFriendCount(ChatSessionManager.getInstance().getConversationId(),constraint.toString());
        results.values = tmpList;
        results.count = sum;
        
        return results;
    }

    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        ArrayList filterList = (ArrayList)results.values;
        int sum =  results.count;
        // Clearing first means a null result leaves the adapter empty.
        adapter.items.clear();
        if(filterList != null)
            adapter.items.addAll(filterList);
        // The total travels as the message's what value; for example, 57 matches sends what=57.
        adapter.handler.sendEmptyMessage(sum);
        adapter.notifyDataSetChanged();
    }
}
