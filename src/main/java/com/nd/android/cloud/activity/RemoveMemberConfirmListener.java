/*
 * Confirm action of the section delete dialog: removes the chosen class and rebuilds the class
 * summary shown on the screen.
 */
package com.nd.android.cloud.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.nd.android.cloud.bean.Grade;
import com.nd.android.u.oap.R;

class RemoveMemberConfirmListener implements DialogInterface.OnClickListener{
	
	final SectionDeleteDialog handler;
	
	RemoveMemberConfirmListener(SectionDeleteDialog handler) {
		this.handler = handler;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		// The same index is removed from itemData and selectedClasses so the two lists stay
		// aligned.
		handler.activity.itemData.remove(handler.sectionIndex);
		handler.activity.selectedClasses.remove(handler.sectionIndex);	
		handler.activity.gridAdapter.notifyDataSetChanged();

		int gradeCount = handler.activity.selectedClasses.size();
		if(gradeCount == 0){
			handler.activity.gridLayout.setVisibility(View.GONE);
			handler.activity.classNames.setLength(0);
			handler.activity.classEdit.setText(handler.activity.getString(R.string.edittxtnull_sectiontitle));
			handler.activity.classEdit.setTextColor(Color.GRAY);
		}
		else{
			// With classes left, classNames becomes the non-empty title followed by the grade
			// names joined by commas, so grades A and B give the title plus "A,B"; with none left,
			// the grid hides and the field reverts to the gray empty title.
			handler.activity.classNames.setLength(0);
			handler.activity.classNames.append(handler.activity.getString(R.string.edittxtnonull_sectiontitle));
			for (int i = 0; i < gradeCount; i++) {			
				handler.activity.classNames.append(((Grade) handler.activity.selectedClasses.get(i)).getGradeName());
				if(i != gradeCount -1)
					handler.activity.classNames.append(",");
			}
		}
	}
}
