/*
 * Click listener that reads the name field and toasts a prompt if it is empty or only spaces.
 * Otherwise it opens SearchUserResultActivity with the trimmed name.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;

class SearchUserClickListener implements  android.view.View.OnClickListener{
	/**
	 * Holds the last name read; it is trimmed only once it passes the empty check.
	 */
	String username;

	final SearchUserActivity searchUserActivity;
	SearchUserClickListener(SearchUserActivity value)
	{
		this.searchUserActivity=value;
	}
    @Override
    public void onClick(View v){
    	username = searchUserActivity.nameEdit.getText().toString();
    	
    	if(username == null || username.trim().equals("")){
    		ToastUtil.show(searchUserActivity, "\u8bf7\u8f93\u5165\u59d3\u540d!");
    		return;
    	}
    	
    	username = username.trim();
			
    	Intent intent = new Intent();
		intent.setClass(searchUserActivity, SearchUserResultActivity.class);
		Bundle bundle = new Bundle();
		// The name travels under the key "username"; e.g. "  li  " is sent as "li".
		bundle.putString("username", username);
		
		intent.putExtras(bundle);
		searchUserActivity.startActivity(intent);
    }
}
