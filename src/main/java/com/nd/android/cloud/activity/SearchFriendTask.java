/*
 * Loads contacts for SearchFriendActivity from the photo service in one of two modes chosen by
 * searchRequested. A search fetches a page of 20 for the formatted keywords into resultItems,
 * appends them to friendList, and stores the match count in pageOffset. Otherwise an unfiltered
 * page of 20 replaces friendList, and pageOffset takes the total count. Each fetched contact can
 * become up to three entries, one per role it has.
 */
package com.nd.android.cloud.activity;

import android.util.Log;

import com.nd.android.cloud.bean.SearchContract;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

class SearchFriendTask extends BaseTask {
	final SearchFriendActivity activity;
	
	SearchFriendTask(SearchFriendActivity act) {
		activity = act;
	}
	
	@Override
	protected TaskStatus doTask(TaskParams... args) {
		if(activity.searchRequested) {
			String keywords = StringUtil.formatKeyword(activity.searchEdit.getText().toString());
			// resultItems is reset on each search, so it holds only this page, while friendList
			// keeps growing; friendList must already exist, because this branch never creates it.
			if(activity.resultItems==null)
				activity.resultItems = new ArrayList<SearchContract>();
			else
				activity.resultItems.clear();
			List<SearchContract> list = CloudServiceLocator.getInstance().getPhotoService()
						.searchPage(ChatSessionManager.getInstance().getConversationId(),
								activity.pageCount+1, 20, keywords);
			for(int i=0; i < list.size(); i++) {
				SearchContract contract = list.get(i);
				// Role 1 comes from a friend id, 2 from a class id and 3 from a staff id. For
				// example, a contact with friendId 5, a class id and a blank staff id yields two
				// entries, so 20 rows can produce up to 60.
				if(contract.getFriendId()!=0)
					activity.resultItems.add(contract.copyWithRole(1));
				if(!StringUtil.isBlank(contract.getClassId()))
					activity.resultItems.add(contract.copyWithRole(2));
				if(!StringUtil.isBlank(contract.getStaffId()))
					activity.resultItems.add(contract.copyWithRole(3));
			}
			if(activity.resultItems!=null)
				activity.friendList.addAll(activity.resultItems);
			// pageOffset receives the total number of keyword matches from countSearch, not a
			// position.
			activity.pageOffset = CloudServiceLocator.getInstance().getPhotoService()
						.countSearch(ChatSessionManager.getInstance().getConversationId(), keywords);
			Log.d("SearchFriendActivity", "total: " + activity.pageOffset);
		} else {
			// The browse mode passes 0 where the search mode passes pageCount+1, together with an
			// empty keyword.
			List<SearchContract> list = CloudServiceLocator.getInstance().getPhotoService()
					.searchPage(ChatSessionManager.getInstance().getConversationId(),
							0, 20, "");
			if(activity.friendList==null)
				activity.friendList = new ArrayList<SearchContract>();
			else
				activity.friendList.clear();
			for(int i=0; i < list.size(); i++) {
				SearchContract contract = list.get(i);
				if(contract.getFriendId()!=0)
					activity.friendList.add(contract.copyWithRole(1));
				if(!StringUtil.isBlank(contract.getClassId()))
					activity.friendList.add(contract.copyWithRole(2));
				if(!StringUtil.isBlank(contract.getStaffId()))
					activity.friendList.add(contract.copyWithRole(3));
			}
			activity.pageOffset = CloudServiceLocator.getInstance().getPhotoService().countAll(
					ChatSessionManager.getInstance().getConversationId());
			Log.d("SearchFriendActivity", "first total: " + activity.pageOffset);
		}
		return TaskStatus.OK;
	}	
}
