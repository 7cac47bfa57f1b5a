/*
 * Shows the groups from ChatSessionManager in an expandable list, and its parent must be a
 * MainActivity because init casts getParent() and stores mainHandler in that parent's handlers[2].
 * init inflates the layout, wires views and listeners, and builds the popup menu. onStart then
 * calls refreshData2, which redraws at once from the cached groups and queues a server refresh
 * through ActionQueue with refreshHandler as the callback. reloadGroups needs expandableListView
 * from initViews, because it creates the adapter on its first call and afterwards only swaps the
 * adapter's data.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.nd.android.cloud.bean.GroupInfo;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.ui.adapter.GroupListAdapter;
import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.cloud.ui.dialog.ExitAppDialog;
import com.nd.android.u.menu.MenuParser;
import com.nd.android.u.menu.MenuPopup;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class GroupListActivity extends BaseActivity
{
	protected ExpandableListView expandableListView;
	/**
	 * Set only when the adapter is first created; later reloads pass fresh lists to the adapter
	 * without updating this field.
	 */
	protected List groups;
	protected Handler mainHandler = new GroupListMessageHandler(this);
	protected GroupListAdapter adapter;
	/**
	 * The latest GroupListLoadTask. fetchGroups starts a new one only when this is null or not
	 * RUNNING, so it never runs two loads at once.
	 */
	protected BaseTask loadTask;
	protected AlertDialog dialog;
	/**
	 * Handed to ActionQueue as the callback for action 1 in requestGroupRefresh.
	 */
	protected Handler refreshHandler = new GroupListRefreshHandler(this);
	protected Handler menuHandler = new GroupListDismissHandler(this);
    /**
     * Assigned by initItemClickListener during bindListeners. init passes it to the menu only
     * after bindListeners, so if that order were swapped the menu would get null.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener = new GroupItemLongClickListener(this);
    MenuPopup menu;

	@Override
	public void onResumeState()
	{
		reloadGroups();
	}

	@Override
	public void refreshAndLoadAgain()
	{
		super.refreshAndLoadAgain();
		reloadGroups();
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		expandableListView = (ExpandableListView) findViewById(R.id.grouplist_list_group);
		// A cache color hint of 0 is transparent, which keeps the list background from turning
		// solid while the list scrolls.
		expandableListView.setCacheColorHint(0);
		expandableListView.setDivider(null);
		expandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.expander_ic_folder));
	}

	/**
	 * Builds extras that identify the group by its type: a long gid for type 0, an int deptid for
	 * type 1, or classid plus classType for type 2. Any other type starts the activity with an
	 * empty bundle. For example, a department with unit id 7 yields {deptid=7}.
	 * GroupMemberActivity tests these keys in the same order: gid, deptid, classid.
	 */
	public void openGroupDetail(Class activityClass, GroupInfo group)
	{
	    Intent intent = new Intent();
        intent.setClass(this, activityClass);
        
        Bundle bundle = new Bundle();
        // group type: 0 = group, 1 = department, 2 = class
        switch (group.getType())
        {
        case 0:
            bundle.putLong("gid", group.getGroupId());
            break;
        case 1:
            bundle.putInt("deptid", group.getUnitId());
            break;
        case 2:
            bundle.putInt("classid", group.getTargetId());
            bundle.putInt("classType", group.getRole());
            break;
        default:
            break;
        }
        intent.putExtras(bundle);
        startActivity(intent);
	}

	protected void showProgress(String title, String desc)
	{
		// The dialog uses the parent activity as its context, and the user can dismiss it with
		// back.
		progressDialog = ProgressDialog.show(getParent(), title, desc, true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	protected boolean init(Bundle b)
	{
		if (super.init(b))
		{
			setContentView(R.layout.groups_list);
			initViews();
			bindListeners();
			List arrays = MenuParser.getInstance().getMenu(R.raw.main_grouplist_menu_receive);
            menu = new MenuPopup(this, arrays); 
            menu.setItemClickListener(itemClickListener);
			((MainActivity) getParent()).handlers[2] = mainHandler;
			return true;
		}
		return false;
	}

	@Override
	public void notifyListeners()
	{
		super.notifyListeners();
		// Needs the adapter that reloadGroups creates.
		adapter.refresh();
	}

	@Override
	public void showInfoDialog()
	{
		ExitAppDialog dlg = new ExitAppDialog(getParent());
		dlg.create().show();
	}

	@Override
	protected void refreshData2()
	{
		// Redraws from the cached groups first, then asks for a server refresh whose result
		// arrives on refreshHandler.
		super.refreshData2();
		reloadGroups();
		requestGroupRefresh();
	}

	@Override
	protected void bindListeners()
	{
		super.bindListeners();
		initItemClickListener();
		expandableListView.setOnItemLongClickListener(itemLongClickListener);
		expandableListView.setOnChildClickListener(new GroupChildClickListener(this));
	}

	@Override
	public void refreshData()
	{
		super.refreshData();
		// Unlike refreshData2, this only queues the server refresh and does not redraw the cached
		// list.
		requestGroupRefresh();
	}

	@Override
	public void onDestroy()
	{
		// Dismissing the dialog before destruction keeps its window from outliving the activity.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
    	switch (event.getKeyCode())
    	{
    		case KeyEvent.KEYCODE_MENU:
    		    // A zero unread count selects the "receive" menu, and any other count selects the
    		    // "unreceive" one. The menu key returns false, while every other key returns
    		    // whatever the superclass decides.
    		    if(ChatSessionManager.getInstance().getUnreadCount() == 0){
    		        List arrays = MenuParser.getInstance().getMenu(R.raw.main_grouplist_menu_receive);
    		        menu.show(arrays);
		        }else{
		            List arrays = MenuParser.getInstance().getMenu(R.raw.main_grouplist_menu_unreceive);
		            menu.show(arrays);
		        }
    			res = false;
                break;
    		default:
                res = super.onKeyDown(keyCode, event);
    			break;
    	}
    	return res;
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, so returning to this screen both redraws and re-requests the group
		// list.
		refreshData2();
	}
	
	public void requestGroupRefresh(){
        ActionQueue.getInstance().enqueue(1, refreshHandler);
	}

	protected void reloadGroups(){
		
        // The first call creates the adapter and attaches it to the list. Later calls only replace
        // its groups, so the list keeps the same adapter.
        if (adapter == null) {
            groups = ChatSessionManager.getInstance().getGroups();
            adapter = new GroupListAdapter(this);
            adapter.setGroups(ChatSessionManager.getInstance().getGroups());
            expandableListView.setAdapter(adapter);
        } else {
            adapter.setGroups(ChatSessionManager.getInstance().getGroups());
        }
        
        // 尝试重发
        GroupManager.getInstance().resendPending();
        adapter.refresh();
    }
	
    public void initItemClickListener(){
        itemClickListener = new GroupItemClickListener(this);
    }

	public void fetchGroups()
	{
		// A call made while a load is RUNNING is ignored, so repeated requests do not stack.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			loadTask = new GroupListLoadTask(this);
			loadTask.setListener(groupLoadListener);
			TaskParams param = new TaskParams();
			loadTask.execute(param);
		}
	}

	/**
	 * A field initializer, so it exists before fetchGroups attaches it to a task.
	 */
	public TaskListener groupLoadListener = new GroupListRefreshCallback(this);
	


}
