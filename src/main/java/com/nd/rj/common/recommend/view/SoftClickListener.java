/*
 * Starts a SoftDownloader for the SoftInfo stored in the clicked view's tag. It saves under the
 * configured root and app folders and uses the soft id as the notification id.
 */
package com.nd.rj.common.recommend.view;

import android.view.View;

import com.nd.android.u.oap.R;
import com.nd.rj.common.recommend.config.RecommendConfig;
import com.nd.rj.common.recommend.model.SoftInfo;

class SoftClickListener implements android.view.View.OnClickListener {
	final SoftListAdapter owner;

	SoftClickListener(SoftListAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		SoftInfo info = (SoftInfo) v.getTag();
		if (info != null) {
			// A char plus a String concatenates as text: with rootFolder a and appFolder b the
			// result is /a/b, and with both empty it is //.
			String saveDir = '/' + RecommendConfig.rootFolder + '/' + RecommendConfig.appFolder;
			SoftDownloader downLoader = new SoftDownloader(owner.context);
			downLoader.setTitle(info.getSoftName());
			downLoader.setSaveDir(saveDir);
			// The file name is soft_, the id, an underscore and the name, so id 12 and name Foo
			// give soft_12_Foo.
			downLoader.setApkName(new StringBuilder().append("soft_")
					.append(info.getSoftId()).append("_")
					.append(info.getSoftName()).toString());
			downLoader.setActivityClass(RecommendSoftDemo.class);
			downLoader.setUrl(info.getSoftUrl());
			downLoader.setIconRes(R.drawable.nd_recommend_icon_sys_bar_download);
			downLoader.setNotifyId(info.getSoftId());
			downLoader.startDownload();
		}
	}
}
