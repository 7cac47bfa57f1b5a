/*
 * Filters the FriendAdapter's contacts by searching the current conversation's photo service for
 * the typed text. performFiltering runs the search and builds the results on the Filter's worker
 * thread. publishResults then replaces owner.friends and sends the total match count to the
 * owner's handler as the message's what value.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.widget.Filter;

import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.StringUtil;

class SearchFilter extends Filter {
	final FriendAdapter owner;
	
	SearchFilter(FriendAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		int count = 0;
		java.util.ArrayList array = new java.util.ArrayList();
		
		// Fetches a single page of matches with the arguments 0 and 20, while the total comes
		// separately from countSearch, so results.count can be larger than the number of entries
		// in values.
		java.util.List contracts = CloudServiceLocator.getInstance().getPhotoService().searchPage(ChatSessionManager.getInstance().getConversationId(), 0, 20, constraint.toString());
		for (int i=0; i<contracts.size(); i++) {
			SearchContract sc = (SearchContract)contracts.get(i);
			// One contact can yield up to three entries, one per role: a nonzero friend id gives
			// role 1, a non-empty class id gives role 2 and a non-empty staff id gives role 3; a
			// contact with both a friend id and a staff id therefore adds two copies.
			if (sc.getFriendId() != 0) {
				array.add(((SearchContract)contracts.get(i)).copyWithRole(1));
			}
			
			if (!StringUtil.isEmpty(sc.getClassId())) {
				array.add(((SearchContract)contracts.get(i)).copyWithRole(2));
			}
			
			if (!StringUtil.isEmpty(sc.getStaffId())) {
				array.add(((SearchContract)contracts.get(i)).copyWithRole(3));
			}
		}
		count = CloudServiceLocator.getInstance().getPhotoService().countSearch(ChatSessionManager.getInstance().getConversationId(), constraint.toString());
		results.count = count;
		results.values = array;
		// 现在可以开始显示了。
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// The friends list is cleared even when values is null, which leaves it empty.
		java.util.ArrayList array = (java.util.ArrayList) results.values;
		owner.friends.clear();
		if (array != null) {
			owner.friends.addAll(array);
		}
		int count = results.count;
		owner.handler.sendEmptyMessage(count);
	}

}
