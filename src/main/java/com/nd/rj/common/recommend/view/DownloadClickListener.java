/*
 * Turns a click on a download button into a SoftDownloader run. The clicked view's tag must hold
 * the row's SoftInfo, which supplies the title, file name, URL and notification id.
 */
package com.nd.rj.common.recommend.view;

import android.view.View;

import com.nd.android.u.oap.R;
import com.nd.rj.common.recommend.config.RecommendConfig;
import com.nd.rj.common.recommend.model.SoftInfo;

/**
 * 软件详细页面“下载”按钮监听类
 *
 */
class DownloadClickListener implements View.OnClickListener{

	final NdSoftDetailView host;
	
	DownloadClickListener(NdSoftDetailView host){
		this.host = host;
	}
	
	@Override
    public void onClick(View v){
		SoftInfo info = (SoftInfo)v.getTag();
		// Views without a SoftInfo tag do nothing.
		if(info == null) return;
		
		String softPath = "/" + RecommendConfig.rootFolder +
				"/" + RecommendConfig.appFolder;
		
		SoftDownloader downloader = new SoftDownloader(host);
		downloader.setTitle(info.getSoftName());
		downloader.setSaveDir(softPath);
		// startDownload adds the .apk suffix and turns separators into '_'. The soft id keeps the
		// names of apps with equal names apart.
		downloader.setApkName("soft_" + info.getSoftId() 
				+ "_" + info.getSoftName());
		
		downloader.setActivityClass(RecommendSoftDemo.class);
		downloader.setUrl(info.getSoftUrl());
		downloader.setIconRes(R.drawable.nd_recommend_icon_sys_bar_download);
		// Using the soft id gives each app's download its own notification slot.
		downloader.setNotifyId(info.getSoftId());
		
		downloader.startDownload();
    }			
}
