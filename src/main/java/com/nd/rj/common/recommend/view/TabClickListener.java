/*
 * Switches between the two lists of RecommendSoftDemo. The tapped tab's tag picks which list is
 * visible and which tab gets the 01 background; the other list is hidden and its tab gets 02.
 */
package com.nd.rj.common.recommend.view;

import android.view.View;

import com.nd.android.u.oap.R;

class TabClickListener implements android.view.View.OnClickListener {
	final RecommendSoftDemo owner;

	TabClickListener(RecommendSoftDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Reads the tag stored under the view's own id in onCreate; a view without one gives null,
		// and the unboxing then throws.
		int vTabId = (Integer) v.getTag(v.getId());
		switch (vTabId) {
		case 0:
			owner.tabSoftButton
					.setBackgroundResource(R.drawable.nd_recommend_tab_black_01);
			owner.tabSoft91Button
					.setBackgroundResource(R.drawable.nd_recommend_tab_black_02);

			owner.recommendList.setVisibility(View.VISIBLE);
			owner.soft91List.setVisibility(View.GONE);
			break;
		case 1:
			owner.tabSoftButton
					.setBackgroundResource(R.drawable.nd_recommend_tab_black_02);
			owner.tabSoft91Button
					.setBackgroundResource(R.drawable.nd_recommend_tab_black_01);

			owner.recommendList.setVisibility(View.GONE);
			owner.soft91List.setVisibility(View.VISIBLE);
			break;
		// Any other value falls back to the recommend tab's layout.
		default:
			owner.tabSoftButton
					.setBackgroundResource(R.drawable.nd_recommend_tab_black_01);
			owner.tabSoft91Button
					.setBackgroundResource(R.drawable.nd_recommend_tab_black_02);

			owner.recommendList.setVisibility(View.VISIBLE);
			owner.soft91List.setVisibility(View.GONE);
			break;
		}
	}
}
