package com.nd.rj.common.suggest.view;

import android.content.Context;

import com.nd.rj.common.suggest.SuggestManager;
import com.nd.rj.common.util.ProgressAsyncTask;

/**
 * Fills activity.items in the background, then refreshes the list.
 */
class LoadSuggestTask extends ProgressAsyncTask {
	final UISubmitOpinionAty activity;
	private Context context5;
	public LoadSuggestTask(UISubmitOpinionAty activity, Context context, int msgId) {
		super(context, msgId);
		this.activity = activity;
		this.context5 = context;
	}
	@Override
    protected Integer doInBackground(Void... arg0) {
		SuggestManager mgr = SuggestManager.getInstance(activity);
		// Writes into activity.items from a background thread. The adapter is only told of the
		// change later, in onSuccess.
		return mgr.loadSuggests(context5, activity.prodId, activity.userId, activity.items, true);
    }
	@Override
	protected void onSuccess() {
		activity.adapter.notifyDataSetChanged();
	}
}
