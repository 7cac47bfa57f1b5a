/*
 * In the background, sends the text of the suggestion field to SuggestManager under a progress
 * message. On success it shows a toast, clears both input fields and starts a LoadSuggestTask so
 * the list is reloaded. doInBackground returns the integer from submitQuestion.
 */
package com.nd.rj.common.suggest.view;

import android.content.Context;
import android.widget.Toast;

import com.nd.android.u.oap.R;
import com.nd.rj.common.suggest.SuggestManager;
import com.nd.rj.common.util.ProgressAsyncTask;

class SubmitSuggestTask extends ProgressAsyncTask {
	final UISubmitOpinionAty activity;
	private Context context6;
	public SubmitSuggestTask(UISubmitOpinionAty activity, Context context, int msgId) {
		super(context, msgId);
		this.activity = activity;
		this.context6 = context;
	}
	@Override
    protected Integer doInBackground(Void... arg0) {
		// The text is read untrimmed, so leading and trailing spaces, which submit ignored for its
		// length check, are sent as typed.
		String newSuggest = activity.blogEdit.getText().toString();
		SuggestManager mgr = SuggestManager.getInstance(activity);
		return mgr.submitQuestion(context6, activity.userId, activity.prodId, activity.prodName, newSuggest);
    }
	@Override
	protected void onSuccess() {
		Toast.makeText(activity, R.string.suggest_success, Toast.LENGTH_LONG).show();
		activity.blogEdit.setText("");
		activity.contactEdit.setText("");

		// A fresh task object is created here because an AsyncTask instance can be executed only
		// once.
		new LoadSuggestTask(activity, context6, R.string.suggest_downing).execute();
	}
}
