/*
 * Progress-showing async task that loads suggestions for the configured product id, starting from
 * activity.lastUpdateTime. doInBackground fills a private list through sendSuggestion. onSuccess
 * then swaps that list into activity.suggestions, redraws the adapter and turns the suggest
 * setting off.
 */
package com.nd.android.cloud.activity;

import android.content.Context;

import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.classes.SuggestSettings;
import com.nd.rj.common.suggest.SuggestManager;
import com.nd.rj.common.util.ProgressAsyncTask;

import java.util.ArrayList;

class SuggestLoadTask extends ProgressAsyncTask {

    final SuggestSubitopinionActivity activity;

    private Context context;

    public SuggestLoadTask(SuggestSubitopinionActivity activity, Context context, int msgResId) {
        super(context, msgResId);
        this.activity = activity;
        this.context = context;
    }

    /**
     * Returns loadSuggests' Integer result, which becomes doInBackground's result; the loaded
     * items arrive through the loaded list.
     */
    protected Integer sendSuggestion(Void... args) {
        return SuggestManager.getInstance(activity).loadSuggests(context, AppConfig.suggestProductId,
                activity.lastUpdateTime, loaded, true);
    }

    // Loaded here, off the UI thread; activity.suggestions, which the adapter draws, is refilled
    // in onSuccess.
    private final ArrayList loaded = new ArrayList();

    @Override
    protected void onSuccess() {
        // Clearing and then adding keeps the same list instance that the adapter already holds.
        activity.suggestions.clear();
        activity.suggestions.addAll(loaded);
        activity.suggestAdapter.notifyDataSetChanged();
        SuggestSettings.setSuggestEnabled(false);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return sendSuggestion(params);
    }

}
