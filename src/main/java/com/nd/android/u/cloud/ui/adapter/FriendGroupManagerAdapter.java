/*
 * Manages the friend-group list. It shows each group's name and, in edit mode, a delete area.
 * Delete and rename run as background tasks whose listeners show a progress dialog, redraw and
 * toast the result. Each kind of task is started only when no earlier one of that kind is still
 * running. Group rows build FriendGroupClickListener instances that carry their position and group
 * id.
 */
package com.nd.android.u.cloud.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.List;

public class FriendGroupManagerAdapter extends BaseAdapter  implements SelectionAdapter{

	/**
	 * Set by showProgress and closed by the delete and rename task listeners.
	 */
	ProgressDialog progressDialog;
	Context context = null;
	/**
	 * Shared by reference; DeleteGroupTask removes entries from it directly after a successful
	 * delete.
	 */
	List groups = null;

    /**
     * Held so a new rename can be refused while this one is RUNNING.
     */
    private BaseTask createTask;//修改好友分组名
    private BaseTask deleteTask;//删除好友分组
    
    private TaskListener deleteCallback = new DeleteGroupTaskCallback(this);
    private TaskListener renameCallback = new UpdateGroupTaskCallback(this);
	/**
	 * When true, getView shows each row's delete container.
	 */
	private boolean editMode = false;
    
    public FriendGroupManagerAdapter(final Context context, final List groups) {
    	
    	this.context = context;
    	this.groups = groups;
    }
    
    /***********************************
     * 删除好友分组
     * @param position
     * @param groupId
     */
    final void deleteGroupAt(final int position, final int groupId) {
    	
		// A request made while a delete is still RUNNING is dropped with no feedback; a finished
		// or never-started task is replaced by a new one.
		if (this.deleteTask == null
				|| this.deleteTask.getStatus() != AsyncTask.Status.RUNNING) {
		
			this.deleteTask = new DeleteGroupTask(this);	
			this.deleteTask.setListener(deleteCallback);
			
            TaskParams param = new TaskParams();
            // These keys must match those DeleteGroupTask reads with getInt.
            param.put("gid", groupId);      
            param.put("position", position);
            deleteTask.execute(param);
		}
	}
    
    /***********************************
     * 修改分组名
     * @param position
     * @param groupId
     * @param groupName
     */
    final void renameGroup(final int position, final int groupId, final String groupName) {   	

		// The name is checked against the shared list cache before any task starts; a duplicate
		// only shows a toast.
		if(ChatSessionManager.getInstance().getListCache().containsGroupName(groupName)){		
			ToastUtil.show(context, "好友组已存在");
		}else{
			if (this.createTask == null
					|| this.createTask.getStatus() != AsyncTask.Status.RUNNING) {
			
				this.createTask = new RenameGroupTask(this);	
				this.createTask.setListener(renameCallback);
				
	            TaskParams param = new TaskParams();
	            // Keys "gid", "position" and "newtitle" carry the data for RenameGroupTask.
	            param.put("gid", groupId);		
	            param.put("position", position);
	            param.put("newtitle", groupName);
	            createTask.execute(param);
			}
		}
	}
    
    /***********************************
     * 刷新
     */
    public void refresh() {
    	notifyDataSetChanged();
    }
    
    /***********************************
     * 显示进度条
     * @param message
     */
    protected void showProgress(final String message) {

		// Indeterminate dialog titled with the message; the stored reference is what the task
		// listeners dismiss.
		progressDialog = ProgressDialog.show(context,message, "请稍候...", true);
	}
    
    public void setEditMode(final boolean edit) {
    	// Does not redraw; call refresh to show or hide the delete areas.
    	this.editMode = edit;
    }
    
    
    public List getGroups() {
    	return groups;
    }

	@Override
	public int getCount() {
		return groups == null?0:groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups == null?null:groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup arg2) {
	
		final UserTag userTag;
		View itemView = null;
		if (convertView == null) {		
			final LayoutInflater infalter = LayoutInflater.from(context);
			itemView = infalter.inflate(R.layout.friendgroup_manager_item, null);
			
			// Holder is created and tagged only for newly inflated rows.
			final ButtonHolder holder = new ButtonHolder(this);
			holder.titleView = (TextView) itemView.findViewById(R.id.friendgroup_item_tx_name);
			holder.container = (LinearLayout) itemView.findViewById(R.id.btn_delete_layout);
			holder.actionButton = (Button) itemView.findViewById(R.id.friendgroup_item_btn_delete);
			itemView.setTag(holder);	
		} else {
			itemView = convertView;
		}
		
		final ButtonHolder temp = (ButtonHolder) itemView.getTag();

		userTag = (UserTag) groups.get(position);
		final int tagId = userTag.getTagId();
		temp.titleView.setText(userTag.getTagName());

		if (this.editMode) {
			temp.container.setVisibility(View.VISIBLE);
		} else {
			temp.container.setVisibility(View.GONE);
		}
		
		// Listeners are rebuilt on each bind so a recycled row carries the position, id and name
		// of the group it now shows.
		temp.actionButton.setOnClickListener(new FriendGroupClickListener(this, position, tagId, userTag.getTagName()));
		temp.container.setOnClickListener(new FriendGroupClickListener(this, position, tagId, userTag.getTagName()));	
		itemView.setOnClickListener(new FriendGroupClickListener(this, position, tagId, userTag.getTagName()));

		return itemView;
	}

}
