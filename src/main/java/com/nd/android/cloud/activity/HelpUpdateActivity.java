/*
 * Shows the about-software screen with the installed version name and links for feedback and the
 * official website. onCreate sets the layout, then calls initViews, refreshData2 and bindListeners
 * in that order, because the last two use the views the first one looks up.
 */
package com.nd.android.cloud.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

public class HelpUpdateActivity extends HeaderActivity {

	private String[] versionInfo;

	private TextView feedbackView;
	private TextView versionNumView;
	private TextView officialWebsiteView;

	/**
	 * Reads the package named by ChatSessionManager and returns two strings: the version code as
	 * text at index 0 and the version name at index 1. If that package is not installed it returns
	 * null, so callers must check before indexing.
	 */
	private String[] loadVersionInfo() {
		String[] versionInfo = new String[2];

		PackageInfo pi;
		try {
			pi = this.getPackageManager().getPackageInfo(ChatSessionManager.getInstance().getPackageName2(),
					PackageManager.GET_CONFIGURATIONS);

			versionInfo[0] = pi.versionCode + "";
			versionInfo[1] = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("HelpUpdateActivity", "versionCode no fond");
			versionInfo = null;
		}

		return versionInfo;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// 版本号
		versionNumView = (TextView) this.findViewById(R.id.versionnum_value);
		
		// 意见反馈
		feedbackView = (TextView) this.findViewById(R.id.feedback);

		officialWebsiteView = (TextView) this.findViewById(R.id.officialwebsite);
	}

	@Override
	protected void refreshData2() {
		super.refreshData2();
		leftButton.setText("返回");
		titleView.setText(getString(R.string.about_software));

		rightButton.setVisibility(View.GONE);

		// 版本信息
		versionInfo = loadVersionInfo();
		// Only the version name is shown; if the lookup failed, the field keeps the text it has in
		// the layout.
		if (versionInfo != null) {
			versionNumView.setText(versionInfo[1]);
		}
		
		 TextView explain=(TextView) this.findViewById(R.id.helpupdate_explain1);
		 explain.setText(getString(R.string.explain_cloud));

	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		feedbackView.setOnClickListener(new HelpSuggestClickListener2(this));
		officialWebsiteView.setOnClickListener(new HelpUpdateLinkClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.helpupdate);
		initViews();
		refreshData2();
		bindListeners();
	}

}
