/*
 * A tab page that shows friends grouped in an expandable list. It also has a floating bar with the
 * selected group's name and member count, an empty-state prompt, and a popup menu on the Menu key.
 * init builds the views, listeners and menu, then puts tabHandler in slot 0 of the parent
 * MainActivity's handlers, or finishes when there is no parent. Data comes from
 * ChatSessionManager's cached list: refreshList creates or resets the adapter and updateEmptyState
 * picks between the list and the prompt. onStart, and refreshData unless sort mode is 1, enqueue
 * action 3 with refreshHandler. loadFriends runs at most one load task at a time, and onDestroy
 * cancels it.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopup;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class FriendListActivity extends BaseActivity {

    protected ExpandableListView friendList;
    protected com.nd.android.u.cloud.ui.adapter.FriendGroupExpandableAdapter adapter;
    protected LinearLayout supernatantLayout;
    protected TextView supernatantName;
    protected TextView supernatantCount;
    protected TextView addFriendText;

    protected BaseTask loadTask;
    protected LinearLayout promptLayout;
    
	protected RelativeLayout.LayoutParams supernatantParams;
	UserTag selectedFriend;
	/**
	 * -1 means no group or child is chosen; hideSupernatant sets pendingChild back to -1.
	 */
	int groupPosition = -1;
	int childPosition = -1;
	int selectedGroup=-1;
	boolean expanded = false;
	boolean pressed = false;
	int pendingGroup = -1;
	int pendingChild = -1;
	
	MenuPopup popupMenu ;
	/**
	 * Created by initItemClick during bindListeners; init passes it to the popup menu afterwards.
	 */
	private AdapterView.OnItemClickListener menuItemListener ;
	
    protected Handler tabHandler = new FriendListMessageHandler(this);
	
    protected Handler refreshHandler = new FriendListHandler(this);
    
    private View.OnClickListener supernatantClickListener = new FriendListCollapseClickListener(this);
	
    public TaskListener loadListener = new FriendListRefreshTaskListener(this);
    
	@Override
	protected void initViews() {
		super.initViews();

        friendList = (ExpandableListView) findViewById(R.id.friendlist_friend_list);
        friendList.setCacheColorHint(0);
        friendList.setDivider(null);

        supernatantLayout = (LinearLayout) findViewById( R.id.main_friendlist_supernatant );
        supernatantName   = (TextView) findViewById(R.id.main_friendlist_supernatant_name);
        supernatantCount = (TextView) findViewById(R.id.main_friendlist_supernatant_count);

        friendList.setCacheColorHint(0);;
        friendList.setDivider(null);

        friendList.setGroupIndicator(getResources().getDrawable(R.drawable.expander_ic_folder));
        
        // The floating bar's layout params are cached so showSupernatant can change topMargin
        // without looking them up again.
        supernatantParams = (RelativeLayout.LayoutParams) supernatantLayout.
        		getLayoutParams();
        
		promptLayout = (LinearLayout) findViewById(R.id.friends_list_layout_prompt);
		addFriendText = (TextView) findViewById(R.id.friends_list_tx_add);
	}
	
	/**
	 * 初始化菜单项点击监听
	 */
	public void initItemClick()
	{
		menuItemListener = new FriendListItemClickListener(this);
	}
	
	
	
	/**
	 * 显示底部浮动按钮，替代取消按钮快捷操作
	 */
	public void showSupernatant( UserTag tag ){
		if (tag == null )
			return;
		
		if(supernatantParams == null){
			supernatantParams = (RelativeLayout.LayoutParams) supernatantLayout
			.getLayoutParams();
		}		
		
		supernatantLayout.setVisibility( View.VISIBLE );
		supernatantParams.topMargin = 0 ;
		supernatantLayout.setLayoutParams(supernatantParams);
		
		supernatantName.setText(selectedFriend.getTagName());
		
		if (selectedFriend.getMemberIds() != null) {
			supernatantCount.setText("[" + selectedFriend.getMemberIds().size() + "]");			
		} else {
			supernatantCount.setText("[0]");			
		}

	}   
	
    protected void showWaitDialog(String title ,String message) {
        // The dialog uses the parent activity as its context and is stored in the inherited
        // progressDialog field, which onDestroy dismisses.
        progressDialog = ProgressDialog.show(getParent(), title, message, true);
        progressDialog.setCancelable(true);
        progressDialog.show();       
	}

	@Override
	protected boolean init(Bundle savedInstanceState) {
		// bindListeners must run before the menu is built, because it creates menuItemListener
		// through initItemClick; the popup would otherwise get a null listener.
		if (super.init(savedInstanceState)) {
			setContentView(R.layout.friends_list);
			
			initViews();
	        bindListeners();
	        
	        List items = MenuParser.getInstance().getMenu( R.raw.main_friendlist_menu );	        
	        //弹出菜单
	        popupMenu = new MenuPopup( this,items );
	        popupMenu.setItemClickListener( menuItemListener );

			// Registering tabHandler in slot 0 gives the parent tab host a way to send messages to
			// this page. Without a parent the page closes itself.
			if( getParent() != null ){
				((MainActivity) getParent()).handlers[0] = tabHandler;
			}else{
				this.finish();
			}
		}
		return true;
	}

	@Override
	public void reload(){
		// After the base reload, the adapter redraws and the list or prompt is chosen again.
		super.reload();
		adapter.refresh();
		updateEmptyState();
	}

	@Override
	public void loadData(){
		super.loadData();
		adapter.refresh();
		updateEmptyState();
	}

	@Override
	protected void refreshData2() {
		super.refreshData2();
		refreshList();
		updateEmptyState();
	}

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // initItemClick is called here so the menu listener exists before init hands it to
        // popupMenu.
        initItemClick();
        friendList.setOnScrollListener( scrollListener );
        supernatantLayout.setOnClickListener(supernatantClickListener);
        friendList.setOnChildClickListener( new FriendListChildClickListener(this) );
        
        // The prompt text is underlined with HTML markup and opens search when tapped.
        addFriendText.setText(Html.fromHtml("<u>暂无好友,添加好友</u>"));
		addFriendText.setOnClickListener(new FriendListSearchClickListener(this));
		
		friendList.setOnItemLongClickListener( new FriendListItemLongClickListener(this) );
    }
    
    @Override
    public void refreshData(){
    	super.refreshData();

    	// New groups are pushed only when the cache exists. Action 3 is queued unless sort mode is
    	// 1, and the adapter redraws in every case.
    	if( ChatSessionManager.getInstance().getListCache() != null )
    		adapter.setGroups(ChatSessionManager.getInstance().getCachedList());
    	
		if(MultiMsgConfig.getInstance().getSortMode() != 1)
			ActionQueue.getInstance().enqueue(3, refreshHandler);
		adapter.refresh();
    }
    
    public void refreshList(){
		// The adapter is created lazily on first use and attached to the list. resetGroups then
		// runs on every call, including right after the adapter is created.
		if(adapter == null){//未曾初始化adapter，新建并加入数据
			adapter = new  com.nd.android.u.cloud.ui.adapter.FriendGroupExpandableAdapter( this, ChatSessionManager.getInstance().getCachedList());
	    	friendList.setAdapter(adapter);

		}
		adapter.resetGroups(ChatSessionManager.getInstance().getCachedList());
    }

    public void loadFriends(){
		// The same running-task guard as the other pages: a second call during a load does
		// nothing.
		if( loadTask==null ||loadTask.getStatus()!=BaseTask.Status.RUNNING ){
			loadTask = new FriendListLoadTask(this);
			loadTask.setListener( loadListener );
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}	
    }

	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (loadTask!=null && loadTask.getStatus() == BaseTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		super.onDestroy();
	}
    

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Menu key opens the popup and returns false. Every other key goes to the base
		// handler.
		boolean b = false ;
		switch ( event.getKeyCode() ) {
			case KeyEvent.KEYCODE_MENU :
				popupMenu.showMenu();//弹出菜单
				break;
			default:
				b = super.onKeyDown(keyCode, event);
		}
		return b ;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each time the page becomes visible, the list is rebuilt from the cache and a refresh
		// action is queued.
		refreshData2();
		ActionQueue.getInstance().enqueue(3, refreshHandler);
	}
    
	//列表滚动监听
	
	private AbsListView.OnScrollListener scrollListener = new FriendListScrollListener( this );
	/**
	 * 折叠浮动导航栏
	 */

	public void hideSupernatant(){

		if(supernatantLayout.getVisibility() == View.VISIBLE)

		{

			supernatantLayout.setVisibility(View.GONE);
			pendingChild=-1;		

		}

	}

	

	//刷新布局

	protected void updateEmptyState() {

		// The list shows when the cache has more than one contacts entry or a friend count above
		// zero. With one entry and friendCount 0 the prompt shows; with one entry and two friends
		// the list shows. The floating bar is hidden either way.
		if(ChatSessionManager.getInstance().getListCache() != null
				&&ChatSessionManager.getInstance().getListCache().getContacts()!=null//当"未分组"分组有人的时候不显示"创建第一个分组"界面
			&&(ChatSessionManager.getInstance().getListCache().getContacts().size()>1
					||ChatSessionManager.getInstance().getListCache().getFriendCount()>0)){
			friendList.setVisibility(View.VISIBLE);
			supernatantLayout.setVisibility(View.GONE);
			promptLayout.setVisibility(View.GONE);

		} else {

			
			friendList.setVisibility( View.GONE );
			supernatantLayout.setVisibility( View.GONE );
			promptLayout.setVisibility(View.VISIBLE);

		}
	}
}
