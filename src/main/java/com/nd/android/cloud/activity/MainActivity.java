/*
 * Hosts three child activities (friend list, contacts, group list) as ViewPager pages inside an
 * activity group. onCreate keeps the LocalActivityManager, builds the header and pager with
 * startTab for each child, binds the header clicks and enqueues code 4 on ActionQueue. onStart
 * sends the user to LoginActivity when login info or the current conversation is missing.
 * Otherwise it sends message 0 to the handlers and shows the unit name as the title. currentTab
 * picks the page that receives key events and the screen the add and search buttons open.
 */
package com.nd.android.cloud.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.BaseReceiveActivityGroup;
import com.nd.android.u.oap.R;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.ui.adapter.ViewPagerAdapter;
import com.viewpagerindicator.TitlePageIndicatorExl;

import java.util.ArrayList;

public class MainActivity extends BaseReceiveActivityGroup implements View.OnClickListener {
	private ArrayList tabViews;
	private ArrayList tabTitles;
	public LocalActivityManager localActivityManager;

	View friendTab;
	View contactTab;
	View groupTab;

	private TextView titleText;
	private ImageView leftButton;
	ImageView addButton;
	private ImageView searchButton;

	int currentTab;

	/**
	 * A public array of three slots that this class never fills; sendToHandlers skips null
	 * entries.
	 */
	public Handler[] handlers = new Handler[3];

	Handler pageHandler = new MainMessageHandler(this);
	Handler indicatorHandler = new MainFocusHandler(this);

	/**
	 * Starts or resumes the child under id and returns its decor view, or null when the manager
	 * gives no window. The view is made visible and focusable in touch mode, and its children get
	 * focus first, so keys forwarded by dispatchKeyEvent reach the child's widgets.
	 */
	public View startTab(Context baseContext, Intent intent, String id) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Window w = localActivityManager.startActivity(id, intent);
		View wd = w != null ? w.getDecorView() : null;

		if (wd != null) {
			wd.setVisibility(View.VISIBLE);
			wd.setFocusableInTouchMode(true);
			((ViewGroup) wd).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		return wd;
	}

	@Override
	public void onInitView() {
		super.onInitView();
		sendToHandlers(31);
	}

	public void sendToHandlers(int what) {
		if (handlers == null) {
			return;
		}

		// A message is sent only to the slots that hold a handler at call time.
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i] != null) {
				handlers[i].sendEmptyMessage(what);
			}
		}
	}

	protected void openActivity(Class target) {
		startActivity(new Intent(this, target));
	}

	protected void initHeaderAndPager() {
		leftButton = (ImageView) findViewById(R.id.main_header_btn_left);
		addButton = (ImageView) findViewById(R.id.main_header_btn_add);
		searchButton = (ImageView) findViewById(R.id.main_header_btn_search);
		titleText = (TextView) findViewById(R.id.main_header_text_title);
		
		initTabs();
		// Views and titles are added in the same order, so page i shows title i.
		ViewPagerAdapter tabAdapter = new ViewPagerAdapter(tabViews, tabTitles);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(tabAdapter);

		TitlePageIndicatorExl tabIndicator = (TitlePageIndicatorExl) findViewById(R.id.indicator);

		tabIndicator.a(pager);
		tabIndicator.a(com.viewpagerindicator.c.Underline);
		tabIndicator.a(indicatorHandler);
		RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	}

	protected void bindListeners() {
		addButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/**
	 * The order here fixes the page indices: 0 friends, 1 contacts, 2 groups. onClick and
	 * dispatchKeyEvent rely on these indices.
	 */
	public void initTabs() {
		tabTitles = new ArrayList();
		tabTitles.add(getString(R.string.friend));
		tabTitles.add(getString(R.string.organization));
		tabTitles.add(getString(R.string.group));

		tabViews = new ArrayList();

		// 好友
        friendTab = startTab(this, new Intent(this, FriendListActivity.class), "first");
        friendTab.setTag("first");
        tabViews.add(friendTab);
        
        // 单位
        contactTab = startTab(this, new Intent(this, ContactActivity.class), "second");
		contactTab.setTag("second");
		tabViews.add(contactTab);
		
		// 群组
		groupTab = startTab(this, new Intent(this, GroupListActivity.class), "third");
		groupTab.setTag("third");
		tabViews.add(groupTab);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;

		// The search key is swallowed and reported as handled, back finishes the group, and every
		// other key goes to the current page's view.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			// 屏蔽搜索键
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			View view = (View) tabViews.get(currentTab);

			flag = view.dispatchKeyEvent(event);
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header_btn_left:
			openActivity(MainAppActivity.class);
			break;
		case R.id.main_header_btn_add:
			// Add opens SearchUserActivity on page 0 and CreateGroupActivity on page 2; page 1
			// does nothing.
			if (currentTab == 0) {
				// 进入添加好友页面
				openActivity(SearchUserActivity.class);
				break;
			}else if(currentTab==2){
				openActivity(CreateGroupActivity.class);
				break;
			}
			break;
		case R.id.main_header_btn_search:
			// Search opens SearchFriendActivity on pages 0 and 1 and SearchGroupActivity on page
			// 2.
			if (currentTab == 0 || currentTab == 1) {
				openActivity(SearchFriendActivity.class);
				break;
			} else if (currentTab == 2) {
				openActivity(SearchGroupActivity.class);
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be set before initHeaderAndPager, because startTab launches the children through
		// this manager.
		localActivityManager = getLocalActivityManager();
		setContentView(R.layout.main);
		
		initHeaderAndPager();
		bindListeners();
		ActionQueue.getInstance().enqueue(4, null);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Without both login info and a current conversation, the pages are not refreshed and the
		// user goes back to login.
		if (ChatSessionManager.getInstance().getLoginInfo() == null || ChatSessionManager.getInstance().getCurrentConversation() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			sendToHandlers(0);

			if(ChatSessionManager.getInstance().getCurrentConversation() != null){
				titleText.setText(ChatSessionManager.getInstance().getCurrentConversation().getUnitName());
			}
		}
	}
}
