/*
 * Shows the no-network screen: once the base setup succeeds, it sets its layout, finds the header
 * views, sets the warning title and binds the header buttons.
 */
package com.nd.android.chat.ui;

import android.os.Bundle;

import com.nd.android.u.oap.R;

public class NetUnReachActivity extends HeaderActivity {

	@Override
	protected boolean initContent(Bundle savedInstanceState) {
        boolean isOk = super.initContent(savedInstanceState);
        if(isOk){
        	setContentView(R.layout.netunreach);
        	super.initLayout();
        	this.setTitleText(getString(R.string.net_warn_no_network));
        	super.bindListeners();
        	
        }
		return isOk;
	}

	
	
	

}
