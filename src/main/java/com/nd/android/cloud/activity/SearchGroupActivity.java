/*
 * Find-group form with two text fields and two selectable rows, one for user id and one for
 * nickname. The rows and their images all share one mode-switch listener, and the search button
 * uses a submit listener. Both listeners receive this activity and read its package-visible
 * fields, including searchType, which starts at 0. The header title is set and the right button
 * hidden in refreshData2, which runs on every onStart.
 */
package com.nd.android.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

/**
 * 查找群
 */
public class SearchGroupActivity extends HeaderActivity {
	EditText workIdEdit = null;
	InputMethodManager inputManager;
	private Button searchButton = null;
	EditText studentIdEdit = null;
	private RelativeLayout userIdRow = null;
	private RelativeLayout nicknameRow = null;
	LinearLayout userIdLayout = null;
	LinearLayout nicknameLayout = null;
	ImageView userIdImage = null;
	ImageView nicknameImage = null;
	/**
	 * Starts at 0; package-visible so the listener classes can read or change it.
	 */
	int searchType = 0;

	@Override
	public void initViews()
	{
		super.initViews();

		workIdEdit = ((EditText) findViewById(R.id.search_group_edit_workid));
		studentIdEdit = ((EditText) findViewById(R.id.search_group_edit_studentid));
		userIdRow = (RelativeLayout) findViewById(R.id.search_group_relative_userid);
		nicknameRow = (RelativeLayout) findViewById(R.id.search_group_relative_nickname);
		userIdLayout = (LinearLayout) findViewById(R.id.search_group_layout_userid);
		nicknameLayout = (LinearLayout) findViewById(R.id.search_group_layout_nickname);
		userIdImage = ((ImageView) findViewById(R.id.search_group_img1));
		nicknameImage = ((ImageView) findViewById(R.id.search_group_img2));
		searchButton = (Button) findViewById(R.id.search_group_btn);

		// Listeners are wired here in initViews, not in bindListeners. All four views share one
		// listener instance.
		userIdRow.setOnClickListener(this.userIdListener);
		nicknameRow.setOnClickListener(this.userIdListener);
		userIdImage.setOnClickListener(this.userIdListener);
		nicknameImage.setOnClickListener(this.userIdListener);
		searchButton.setOnClickListener(this.searchClickListener);

		// Obtained once here so the listener classes can use it.
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected boolean init(Bundle b)
	{
		if (super.init(b))
		{
			setContentView(R.layout.search_group);
			initViews();
			bindListeners();
		}

		return true;
	}

	@Override
	protected void refreshData2()
	{
		super.refreshData2();
		// This runs from onStart rather than init, so the title and the hidden right button are
		// reapplied each time the screen becomes visible.
		setHeaderTitle("查找群");
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		refreshData2();
	}

	/**
	 * Field initializers run at construction, so both listeners exist before initViews attaches
	 * them.
	 */
	private View.OnClickListener userIdListener = new SearchGroupModeSwitchListener(
			this);

	View.OnClickListener searchClickListener = new SearchGroupSubmitListener(
			this);
}
