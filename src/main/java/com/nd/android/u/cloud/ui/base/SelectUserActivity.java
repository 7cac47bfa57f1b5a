/*
 * Base screen for picking users from a searchable list. initViews binds the views, hides the
 * result list and wires the clear controls, item clicks and a search watcher. onResume creates the
 * FriendGridAdapter once, with the person permission read from the intent, and refreshes it on
 * every resume. Taps toggle ids in the selector through selectUser and deselectUser, and the
 * helper listeners reach into the package-visible fields.
 */
package com.nd.android.u.cloud.ui.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.android.u.cloud.ui.action.SelectedIdCache;
import com.nd.android.u.cloud.ui.adapter.FriendGridAdapter;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.oap.R;

public class SelectUserActivity extends HeaderActivity {
	/**
	 * Package-visible so the search watcher and item listener can use these and lazily set the
	 * adapter.
	 */
	ListView resultList;
	EditText searchEdit;
	FriendGridAdapter adapter;

	private LinearLayout deleteLayout;

	private ImageView clearButton;

	protected RelativeLayout defaultLayout;

	protected LinearLayout searchResultLayout;

	protected RelativeLayout searchBar;

	/**
	 * selectUser and deselectUser call it, so it must be set before any item is tapped.
	 */
	protected SelectedIdCache selector;

	

	
	public int personPermission;

	

	

	private View.OnClickListener clearClickListener = new SelectUserClearClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new SelectUserItemClickListener(this);

	@Override
	protected void initViews() {
		super.initViews();
		searchResultLayout = (LinearLayout) findViewById(R.id.gridview_ly);
		resultList = (ListView) findViewById(R.id.gridview);
		deleteLayout = (LinearLayout) findViewById(R.id.btn_delete_layout);
		clearButton = (ImageView) findViewById(R.id.bt_clear);
		searchResultLayout.setVisibility(View.GONE);

		searchBar = (RelativeLayout) findViewById(R.id.layout_search_bar);
		searchEdit = (EditText) findViewById(R.id.txt_search);
		PubUtil.hideKeyboard(this, searchEdit);
		
		deleteLayout.setOnClickListener(clearClickListener);
		clearButton.setOnClickListener(clearClickListener);
		resultList.setOnItemClickListener(itemClickListener);
		
		// Defaults to 0 when the intent has no "personpermission"; passed to every adapter
		// created.
		personPermission=getIntent().getIntExtra("personpermission", 0);
		searchEdit.addTextChangedListener(new SelectUserSearchWatcher(this));
	}
	
	public void selectUser(Long id){
		selector.select(id);
	}
	public void deselectUser(Long id){
		selector.deselect(id);
	}
	public void refreshAdapter(){
		if(adapter!=null)adapter.notifyDataSetChanged();		
	}
	@Override
	public void onResume(){
		super.onResume();
		// The search watcher may have created the adapter already, so it is built only when still
		// missing.
		if(adapter==null){
			adapter=new FriendGridAdapter(this,personPermission);
			resultList.setAdapter(adapter);
		}
		adapter.refresh();
	}
	
}
