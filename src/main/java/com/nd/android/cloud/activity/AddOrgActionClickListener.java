/*
 * Turns the add-organization action button into one of two launches, picked by the mode field that
 * AddOrgTabClickListener sets. Mode 1 sends the typed verification code to UserBindActivity with
 * request code 1. Mode 2 sends the search keyword to SearchOrgResultActivity with request code 2.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.view.View;

import com.nd.android.u.cloud.update.text.ToastUtil;

class AddOrgActionClickListener implements  android.view.View.OnClickListener{
	final AddOrgActivity activity;

	AddOrgActionClickListener(AddOrgActivity addOrgActivity) {
		activity = addOrgActivity;
	}

	public void onClick(View v) {
		// Any mode other than 1 or 2 makes the tap do nothing.
		switch (activity.mode) {
			case 1:
				if (activity.verifyCodeEdit.getText().toString() == null || activity.verifyCodeEdit.getText().toString().equals("")) {
					ToastUtil.show(activity, "验证码不能为空");
					return;
				}
				// The Intent lives on the activity and is reused across clicks. setClass swaps the
				// target, but extras put on it by an earlier launch stay on it.
				if (activity.intent == null) {
					activity.intent = new Intent();
				}
				activity.intent.setClass(activity, UserBindActivity.class);
				activity.intent.putExtra("authcodevalue", activity.verifyCodeEdit.getText().toString());
				activity.startActivityForResult(activity.intent, 1);
				break;

			case 2:
				if (activity.searchOrgEdit.getText().toString() == null || activity.searchOrgEdit.getText().toString().equals("")) {
					ToastUtil.show(activity, "单位名称/代码不能为空");
					return;
				}
				if (activity.intent == null) {
					activity.intent = new Intent();
				}
				activity.intent.setClass(activity, SearchOrgResultActivity.class);
				activity.intent.putExtra("keyword", activity.searchOrgEdit.getText().toString());
				activity.startActivityForResult(activity.intent, 2);
				break;
			default:
				break;
		}
	}
}
