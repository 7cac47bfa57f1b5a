/*
 * Help screen with two rows, wired to HelpSuggestClickListener and HelpCheckVersionClickListener,
 * plus a version marker. The marker is visible only when isVersionChecked holds. The two
 * preference keys are written by markVersionChecked.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.oap.R;

public class HelpActivity extends HeaderActivity
{
	TextView newVersionImage=null;
	/**
	 * True only when the boolean "version_code" is set and the stored "versionname" equals the
	 * running version name. After an app update the names differ, so the marker stays hidden until
	 * markVersionChecked stores the new name.
	 */
	private boolean isVersionChecked()
	{
		return PreferenceHelper.getInstance(this).getBoolean("version_code",false)
				&& PreferenceHelper.getInstance(this).getString("versionname").equals(
						PubUtil.getVersionName(this));
	}
	final void markVersionChecked()
	{
		PreferenceHelper.getInstance(this).putBoolean("version_code",true);
		PreferenceHelper.getInstance(this).putString("versionname",PubUtil.getVersionName(this));
	}
	@Override
	protected void initViews()
	{
        newVersionImage=(TextView)findViewById(R.id.newver_image);
        super.initViews();
	}
	@Override
	protected boolean init(Bundle b)
	{

		// The layout is set and views wired before super.init runs, and the result of super.init
		// is returned whatever it is.
		setContentView(R.layout.help);
		initViews();
		bindListeners();
		setHeaderTitle("帮助");
		return super.init(b);
	}

	@Override
	protected void bindListeners()
	{
		super.bindListeners();
		// Decided once when listeners are bound, so a later markVersionChecked call does not
		// change the marker until the screen is rebuilt.
		if(isVersionChecked())
		{
			newVersionImage.setVisibility(View.VISIBLE);
		}
		else
		{
			newVersionImage.setVisibility(View.GONE);
		}
		findViewById(R.id.help_suggestsubitopinion_layout).setOnClickListener(
				new HelpSuggestClickListener(this));
		findViewById(R.id.help_update_layout).setOnClickListener(
				new HelpCheckVersionClickListener(this));
		
	}

	@Override
	public void onStart()
	{
		super.onStart();
		refreshData2();
	}
	Handler handler=new HelpHandler(this);
	

}
