/*
 * Submits the feedback text from SuggestSubitopinionActivity in the background through
 * SuggestManager, along with the activity's last update time and the configured product id and
 * name. On success it shows a toast, clears the feedback and contact fields, and starts a
 * SuggestLoadTask with the same context.
 */
package com.nd.android.cloud.activity;

import android.content.Context;
import android.widget.Toast;

import com.nd.android.config.AppConfig;
import com.nd.android.u.oap.R;
import com.nd.rj.common.suggest.SuggestManager;
import com.nd.rj.common.util.ProgressAsyncTask;

class SuggestSubmitTask extends ProgressAsyncTask {
	
	final SuggestSubitopinionActivity activity;
	private Context context3;
	
	public SuggestSubmitTask(SuggestSubitopinionActivity act, Context context,
			int id) {
		super(context, id);
		activity = act;
		context3 = context;
	}

	protected Integer sendSuggestion(Void... params) {
		// Only blogEdit's text is submitted; contactEdit is not read here and is only cleared on
		// success.
		String blog = activity.blogEdit.getText().toString();
		return SuggestManager.getInstance(activity)
				.submitQuestion(context3,
						activity.lastUpdateTime,
						AppConfig.suggestProductId,
						AppConfig.suggestProductName,
						blog);
	}
	
	@Override
	protected void onSuccess() {
		Toast.makeText(activity, R.string.suggest_success, Toast.LENGTH_LONG)
				.show();
		activity.blogEdit.setText("");
		activity.contactEdit.setText("");
		
		new SuggestLoadTask(activity, context3, R.string.suggest_downing)
				.execute();		
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		return sendSuggestion(arg0);
	}

}
