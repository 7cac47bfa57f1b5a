/*
 * Confirm listener that opens SectionMessageActivity with selectedSections under the
 * "selectclasslist" extra and then closes the selection screen.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

class SelectSectionConfirmListener implements android.view.View.OnClickListener{
	final SelectSectionActivity selectSectionActivity;
	SelectSectionConfirmListener(SelectSectionActivity value)
	{
		this.selectSectionActivity=value;
	}
	@Override
	public void onClick(View view) {
		Intent intent =new Intent();
		intent.putExtra("selectclasslist", selectSectionActivity.selectedSections);
		intent.setClass(selectSectionActivity, SectionMessageActivity.class);
		selectSectionActivity.startActivity(intent);

		// finish runs after startActivity, so going back from the message screen skips this one.
		selectSectionActivity.finish();
	}
}
