/*
 * Opens NdSoftDetailView for a tapped row of recommendList. It sends the row's SoftInfo under data
 * and its type name under title, the two extras the detail view reads.
 */
package com.nd.rj.common.recommend.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.nd.rj.common.recommend.model.SoftInfo;

class SoftItemClickListener implements AdapterView.OnItemClickListener {
	final RecommendSoftDemo owner;

	SoftItemClickListener(RecommendSoftDemo owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			SoftInfo info = (SoftInfo)owner.recommendAdapter.getItem(position);
			// Rows with a blank name open nothing. Exceptions, such as a null recommendAdapter
			// before the first refresh, are only printed.
			if (info.getSoftName().length() >= 1) {
				Intent intent = new Intent(owner,
						NdSoftDetailView.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(
						"data", info);
				bundle.putString(
						"title", info.getTypeName());
				intent.putExtras(bundle);
				owner.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	 }
}
