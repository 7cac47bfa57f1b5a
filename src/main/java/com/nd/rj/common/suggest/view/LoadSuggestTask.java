package com.nd.rj.common.suggest.view;

import android.content.Context;

import com.nd.rj.common.suggest.SuggestManager;
import com.nd.rj.common.util.ProgressAsyncTask;

import java.util.ArrayList;

/**
 * Loads the suggestions in the background, then fills activity.items and refreshes the list.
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
		// Loads into a list of its own; activity.items, which the adapter draws, is refilled on
		// the UI thread in onSuccess.
		return mgr.loadSuggests(context5, activity.prodId, activity.userId, loaded, true);
    }
	private final ArrayList loaded = new ArrayList();
	@Override
	protected void onSuccess() {
		activity.items.clear();
		activity.items.addAll(loaded);
		activity.adapter.notifyDataSetChanged();
	}
}
