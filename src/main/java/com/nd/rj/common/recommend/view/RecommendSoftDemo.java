/*
 * Shows recommended software in two tabbed lists. onCreate wires the views and listeners. initData
 * then reads the stored version row, the appid extra and the package version code.
 * loadRecommendData fills the lists from local data at once and then starts LoadSoftThread. When
 * that update succeeds, RefreshHandler calls refreshLists again on the UI thread, which splits the
 * queried items by type name into two new adapters.
 */
package com.nd.rj.common.recommend.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.oap.R;
import com.nd.rj.common.recommend.RecommendFileUtils;
import com.nd.rj.common.recommend.RecommendImageLoader;
import com.nd.rj.common.recommend.dao.SoftRecommendVersionDao;
import com.nd.rj.common.recommend.model.SoftInfo;
import com.nd.rj.common.recommend.model.SyncConfig;

import java.util.ArrayList;

public class RecommendSoftDemo extends Activity {
	ListView recommendList = null;
	ListView soft91List = null;
	SoftListAdapter recommendAdapter = null;
	SoftListAdapter soft91Adapter = null;
	private Context context;
	private RecommendImageLoader loader = null;
	/**
	 * Built during activity construction on the main thread, so its messages, and the refreshLists
	 * they trigger, run there.
	 */
	RefreshHandler refreshHandler = new RefreshHandler(this);
	String appId = null;

	int tabIndex = 1;
	int softSort = 1;
	TextView tabSoftButton;
	TextView tabSoft91Button;
	
	private void initData() {
		loader = new RecommendImageLoader(context);
		SoftRecommendVersionDao softRecommendVersionDao = SoftRecommendVersionDao
		.getInstance();
		SyncConfig syncConfig =softRecommendVersionDao.loadVersion();
		// The stored app version becomes tabIndex, the updater's first argument.
		tabIndex = syncConfig.getAppVersion();
		Intent intent = getIntent();
		
		appId = intent.getStringExtra("appid");
		softSort = RecommendFileUtils.getVersionCode(context);
		loadRecommendData();
	}

	private void loadRecommendData() {
		// Shows what is already stored before the background update starts, so the lists are
		// filled while it runs.
		refreshLists();
		LoadSoftThread updateThread = new LoadSoftThread(this);
		updateThread.start();
	}
	
	/**
	 * refresh list data, include display and click callback
	 */
	final void refreshLists() {
		ArrayList<SoftInfo> arrayList91 = new ArrayList<SoftInfo>();
		
		// A null or empty result returns early and leaves the adapters as they were; on first load
		// they stay null.
		ArrayList<SoftInfo> list = loader.queryRecommendList("");
		if (list == null || list.size()==0) {
			return;
		}
		SoftInfo softInfo = new SoftInfo();
		ArrayList<SoftInfo> arrayListRecommend = new ArrayList<SoftInfo>();
		for(int i=0;i<list.size();i++){
			softInfo = (SoftInfo) list.get(i);
			// Items whose type name equals the fixed recommend label go to recommendList and all
			// others go to soft91List. A null type name throws here.
			if(softInfo.getTypeName().equals("软件推荐")){
				arrayListRecommend.add(softInfo);
			}else{
				arrayList91.add(softInfo);
			}
		}
		
		// Each refresh replaces both adapters, and the click listeners read items through these
		// fields, so they always see the current lists.
		recommendAdapter = new SoftListAdapter(this,recommendList);
		recommendAdapter.setItems(arrayListRecommend);
		recommendList.setAdapter(recommendAdapter);
		recommendAdapter.notifyDataSetChanged();
		
		soft91Adapter = new SoftListAdapter(this,soft91List);
		soft91Adapter.setItems(arrayList91);
		soft91List.setAdapter(soft91Adapter);
		soft91Adapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener recommendItemListener = new SoftItemClickListener(this);
	
	private AdapterView.OnItemClickListener soft91ItemListener = new Lv91ItemClickListener(this);

	private View.OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nd_recommend_soft_demo);
		context = this;
		
		recommendList = (ListView) findViewById(R.id.recommendSoftList);
		recommendList.setOnItemClickListener(recommendItemListener);
		soft91List = (ListView) findViewById(R.id.lv91SoftList);
		soft91List.setOnItemClickListener(soft91ItemListener);
		tabSoftButton = (TextView) findViewById(R.id.tvRecommend);
		// The tag is stored under the view's own id, which TabClickListener reads back with
		// v.getTag(v.getId()); 0 selects recommendList and 1 selects soft91List.
		tabSoftButton.setTag(R.id.tvRecommend, 0);
		tabSoftButton.setOnClickListener(tabClickListener);
		tabSoft91Button =(TextView) findViewById(R.id.tvSoft91);
		tabSoft91Button.setTag(R.id.tvSoft91, 1);
		tabSoft91Button.setOnClickListener(tabClickListener);
		/**
		 * do other init work 
		 */
		initData();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// After exitOrGoHome runs, the event still reaches the superclass.
			RecommendFileUtils.exitOrGoHome(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
