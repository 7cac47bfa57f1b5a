/*
 * When the prompt text is tapped, it forces the activity to refresh, removes the prompt's click
 * listener so the refresh runs once, and redraws the prompt.
 */
package com.nd.android.u.cloud.ui.module;

import android.view.View;
import android.view.View.OnClickListener;

class ReloadClickListener implements OnClickListener{
    
    final ContactBaseActivity activity;   
    ReloadClickListener(ContactBaseActivity activity) {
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
