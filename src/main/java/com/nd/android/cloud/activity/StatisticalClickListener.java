/*
 * On each click, calls showClearDialog on the statistics activity.
 */
package com.nd.android.cloud.activity;

import android.view.View;

class StatisticalClickListener implements View.OnClickListener {
    StatisticalClickListener(final StatisticalActivity activity) {
		this.activity = activity;
	}
    
    final StatisticalActivity activity;
    
	@Override
	public void onClick(View v) {
		activity.showClearDialog();
	}
    
};
