package com.nd.android.cloud.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.cloud.bean.TreeNode;

/**
 * Tapping a row asks that unit's tree node to refresh and then notifies the adapter so the list
 * redraws.
 */
class SelectUnitItemClickListener implements AdapterView.OnItemClickListener {
	final SelectUnitActivity activity;

	SelectUnitItemClickListener(final SelectUnitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// The position indexes activity.units directly, so list rows and that list must line up
		// one to one.
		final TreeNode unit = (TreeNode) activity.units.get(position);
		unit.requestRefresh();
		activity.unitAdapter.notifyDataSetChanged();
	}
}
