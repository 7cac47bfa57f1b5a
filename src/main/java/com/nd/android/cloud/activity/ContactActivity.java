/*
 * Contact list screen on top of `ContactBaseActivity` that shows the pending conversations held by
 * `ChatSessionManager`. Each `onStart` refreshes the display and starts a load only when no
 * pending conversations exist yet. When a load finishes and messages are no longer loading,
 * `onDataLoaded` refreshes the counts of the selected tree node and replaces the adapter's items.
 * `refreshData` enqueues a reload action unless the configured contact type is 1.
 */
package com.nd.android.cloud.activity;

import android.os.AsyncTask;
import android.view.KeyEvent;

import com.nd.android.cloud.bean.TreeNode;
import com.nd.android.u.cloud.cache.AppDetailCache;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.contact.MultiMsgConfig;
import com.nd.android.u.cloud.sync.CloudTreeManager;
import com.nd.android.u.cloud.sync.task.ActionQueue;
import com.nd.android.u.cloud.ui.module.ContactBaseActivity;

public class ContactActivity extends ContactBaseActivity
{

    /**
     * Sets only the item click listener. It runs from `bindListeners` after the base class has
     * bound its own listeners.
     */
    protected void initAdapter()
    {
        itemClickListener = new ContactItemClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindListeners()
    {
        super.bindListeners();
        initAdapter();
    }

    @Override
    public void refreshData()
    {
        super.refreshData();
        // For contact type 1 no reload action is enqueued. The adapter and prompt are updated in
        // every case.
        if( MultiMsgConfig.getInstance().getContactType()!= 1)
        {
            ActionQueue.getInstance().enqueue(2, reloadHandler);
        }
        adapter.notifyDataSetChanged();
        updatePrompt();

    }

    /**
     * The dialog is dismissed and any running refresh or load task is cancelled before
     * `super.onDestroy`.
     */
    @Override
    public void onDestroy()
    {
        if( null != progressDialog5 )
            progressDialog5.dismiss();
        if( null != refreshTask && refreshTask.getStatus() == AsyncTask.Status.RUNNING )
        {
            refreshTask.cancel( true ); // 如果Task还在运行，则先取消它
        }
        if( null != loadTask && loadTask.getStatus() == AsyncTask.Status.RUNNING )
        {
            loadTask.cancel( true ); // 如果Task还在运行，则先取消它
        }
        super.onDestroy();
    }

    // 监听手机事件
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // For the menu key the dialog is shown but false is returned, so the event is reported as
        // not handled. Every other key goes to the base class.
        boolean flag = false;

        switch( event.getKeyCode() ) {

        case KeyEvent.KEYCODE_MENU:
            menuDialog.showMenu();
            break;
        default:
            flag = super.onKeyDown( keyCode, event );// 继续往上层传递
            break;
        }
        return flag;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        updatePrompt();
        refreshData2(); // 回到此界面的时候刷新数据

        // A load is started only when the pending list is null or empty. An existing list is
        // reused.
        if( null == ChatSessionManager.getInstance().getPendingConversations()
            || ChatSessionManager.getInstance().getPendingConversations().size() == 0 )
        {
            startLoadTask(); // 加载数据
        }
    }

    @Override
    public void onDataLoaded()
    {
        // While messages are still loading the whole update is skipped, including
        // `super.onDataLoaded`.
        if( !ChatSessionManager.getInstance().isLoadingMessages() )
        {
            if( selectedNode != null )
            {
                TreeNode appDetailNode = AppDetailCache.getInstance().getAppDetail( selectedNode );

                if( appDetailNode != null )
                {
                    appDetailNode.refreshCounts();

                    // Children are sorted and refreshed only when the node has at least one user
                    // after `refreshCounts`.
                    if( appDetailNode.getUserCount() != 0 )
                    {
                        CloudTreeManager.getInstance().sortChildren( appDetailNode );
                        CloudTreeManager.getInstance().refreshChildren( appDetailNode,
                            ChatSessionManager.getInstance().getPendingConversations() );
                    }
                }
            }

            adapter.replaceItems( ChatSessionManager.getInstance().getPendingConversations() );

            super.onDataLoaded();
        }
    }
    
   
}
