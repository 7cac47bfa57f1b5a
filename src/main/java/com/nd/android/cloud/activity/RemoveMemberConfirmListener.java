package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.nd.android.cloud.bean.Grade;
import com.nd.android.u.oap.R;

/**
 * Confirms removal of a selected grade and rebuilds the section title text.
 */
class RemoveMemberConfirmListener implements DialogInterface.OnClickListener{
	
	final SectionDeleteDialog handler;
	
	RemoveMemberConfirmListener(SectionDeleteDialog handler) {
		this.handler = handler;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		// Views and grades are removed at the same index, so the two lists must stay aligned.
		handler.activity.sectionViews.remove(handler.sectionIndex);
		handler.activity.selectedGrades.remove(handler.sectionIndex);	
		handler.activity.sectionAdapter.notifyDataSetChanged();

		int gradeCount = handler.activity.selectedGrades.size();
		// With no grades left the section is hidden and the title goes back to the grey empty
		// text.
		if(gradeCount == 0){
			handler.activity.sectionLayout.setVisibility(View.GONE);
			handler.activity.sectionTitleBuffer.setLength(0);
			handler.activity.sectionTitle.setText(handler.activity.getString(R.string.edittxtnull_sectiontitle));
			handler.activity.sectionTitle.setTextColor(Color.GRAY);
		}
		else{
			handler.activity.sectionTitleBuffer.setLength(0);
			handler.activity.sectionTitleBuffer.append(handler.activity.getString(R.string.edittxtnonull_sectiontitle));
			// Builds prefix plus names joined by commas; for grades A and B the text after the
			// prefix is "A,B".
			for (int i = 0; i < gradeCount; i++) {			
				handler.activity.sectionTitleBuffer.append(((Grade) handler.activity.selectedGrades.get(i)).getGradeName());
				if(i != gradeCount -1)
					handler.activity.sectionTitleBuffer.append(",");
			}
		}
	}
}
