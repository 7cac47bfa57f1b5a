/*
 * Handles a tap on the prompt text: it forces a refresh on the activity, clears the prompt's click
 * listener so later taps do nothing, and then updates the prompt.
 */
package com.nd.android.u.cloud.ui.module;

import android.view.View;
import android.view.View.OnClickListener;

class RefreshClickListener implements OnClickListener{
    final ContactBaseActivity activity;   
    RefreshClickListener(ContactBaseActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.forceRefresh();
        activity.promptText.setOnClickListener(null);
        activity.updatePrompt();
    }          
}
