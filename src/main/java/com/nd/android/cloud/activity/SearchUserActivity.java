/*
 * Shows the search form for adding a friend. initViews looks up the name field, the user id row,
 * the avatar image and the search button. The id row and the avatar share one focus-click
 * listener, and the button uses searchClickListener. It also keeps the input method manager in a
 * field. onStart calls refreshData2, so the header title and the hidden right button are reset
 * each time the screen starts again.
 */
package com.nd.android.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

public class SearchUserActivity extends HeaderActivity
{
	EditText nameEdit = null;
	private Button searchButton = null;
	private RelativeLayout userIdLayout = null;
	ImageView avatarImage = null;
	InputMethodManager inputMethodManager;
	
	/**
	 * Field initialisers run during construction, before init and initViews, so both listeners
	 * already exist when they are attached to the views.
	 */
	private View.OnClickListener layoutClickListener = new SearchUserFocusClickListener(this);

	@Override
	public void initViews()
	{
		super.initViews();
		
		nameEdit = (EditText)findViewById( R.id.searchuser_edit_name );
		userIdLayout = (RelativeLayout)findViewById( R.id.searchuser_relative_userid );
		avatarImage = (ImageView)findViewById( R.id.searchuser_img1 );
		searchButton = (Button)findViewById( R.id.searchuser_btn );
		
		userIdLayout.setOnClickListener( layoutClickListener );
		avatarImage.setOnClickListener( layoutClickListener );
		
		searchButton.setOnClickListener( searchClickListener );
		
		// Fetched once here and kept in a package-visible field rather than looked up at each use.
		inputMethodManager = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
	}
	
	@Override
	protected boolean init( Bundle bundle )
	{
		if ( super.init( bundle ) )
		{
			setContentView( R.layout.search_user );
			
			initViews();
			bindListeners();
		}

		return true;
	}

	@Override
	protected void refreshData2()
	{
		super.refreshData2();
		setHeaderTitle("添加好友");
		rightButton.setVisibility(View.GONE);		
	}

	View.OnClickListener searchClickListener =  new SearchUserClickListener(this);

	@Override
	protected void onStart()
	{
		// Runs on every start, not only the first, so the header is set up again after returning
		// from another screen.
		super.onStart();
		refreshData2();
	}
}
