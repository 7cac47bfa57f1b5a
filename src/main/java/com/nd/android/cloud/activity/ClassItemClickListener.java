/*
 * Opens a ClassDeleteDialog for the tapped row of a ClassMessageActivity list, passing the
 * activity in both of its first two arguments and the clicked position.
 */
package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

class ClassItemClickListener implements AdapterView.OnItemClickListener {
	final ClassMessageActivity activity;

	ClassItemClickListener(final ClassMessageActivity act)
	{
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) 
	{
		new ClassDeleteDialog(activity, activity, position).create().show();
	}
}
