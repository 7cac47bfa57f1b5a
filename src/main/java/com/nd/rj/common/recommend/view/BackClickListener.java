/*
 * Closes the detail screen held in host whenever the view this listener is attached to is clicked.
 */
package com.nd.rj.common.recommend.view;

import android.view.View;

/**
 * 软件详细页面后退按钮监听类
 *
 */
class BackClickListener implements View.OnClickListener{
	
	final NdSoftDetailView host;
	
	BackClickListener(NdSoftDetailView host){
		this.host = host;
	}
	
	@Override
    public void onClick(View v) {
		host.finish();
    }
}
