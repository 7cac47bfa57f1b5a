/*
 * Shows and edits one group's settings: its id, creator, notice, introduction, join permission,
 * message-receive toggle, and exit or disband. The group, groupId and openMode come from
 * GroupHeaderActivity. init inflates group_manager; initViews hides the group-only rows for types
 * 1 and 2; bindListeners sends every tappable row to one GroupManagerClickListener. refreshData2
 * copies the group's fields into the views and ends with updateViews, which hides rows by openMode
 * and by whether ChatSessionManager's conversation id is a manager or the creator. LoadGroupTask
 * loads members and reports to loadListener. The receive choice is stored in the default
 * SharedPreferences under the group's unique key.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.OapUser;
import com.nd.android.u.chat.group.GroupManager;
import com.nd.android.u.cloud.cache.UserManager;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.QuitOrDisbandGroupDialog;
import com.nd.android.u.cloud.ui.module.GroupHeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.session.Session;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class GroupManagerActivity extends GroupHeaderActivity
{
	protected RelativeLayout receiveMsgLayout, memberLayout, gidLayout, creatorLayout;
	protected RelativeLayout noticesLayout, introductionLayout, transferLayout,joinPermLayout;
	protected LinearLayout exitLayout;
	protected Button exitButton;
	protected CheckBox receiveMsgCheckBox;
	protected TextView gidText, creatorText, noticesText, introductionText;

	protected RelativeLayout openConversationLayout, chatHistoryLayout;
	protected BaseTask loadTask;
	/**
	 * Holds the flag from the latest startLoad call: true from onBindViews, false from onStart.
	 */
	protected boolean forceRefresh;

	protected ImageView faceImage;
	private ImageView noticesIcon, introductionIcon;
	
	/**
	 * Labels in join-permission code order, 0 to 2: anyone may join, verification is needed to
	 * join, and nobody may join. showJoinPermDialog preselects the entry at index
	 * group.getJoinPermCode().
	 */
	private final String[] joinPermOptions = new String[]{"允许任何人加入该群","需要验证才能加入该群","不允许任何人加入该群"};
	private AlertDialog joinPermDialog;
	
	/**
	 * The flag is stored even when a load is already RUNNING and no new task starts.
	 */
	private void startLoad(boolean forceRefresh)
	{
		this.forceRefresh = forceRefresh;
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			loadTask = new LoadGroupTask(this);
			loadTask.setListener(loadListener);
			TaskParams params = new TaskParams();
			loadTask.execute(params);
		}
	}

	@Override
	public void onResumeState()
	{
		refreshData2();
	}

	@Override
	public void initViews()
	{
		super.initViews();

		receiveMsgLayout = (RelativeLayout) findViewById(R.id.group_layout_receivemsg);
		memberLayout = (RelativeLayout) findViewById(R.id.group_layout_member);
		gidLayout = (RelativeLayout) findViewById(R.id.group_layout_gid);
		openConversationLayout = (RelativeLayout) findViewById(R.id.group_layout_open_conversation);
		creatorLayout = (RelativeLayout) findViewById(R.id.group_layout_creator);
		noticesLayout = (RelativeLayout) findViewById(R.id.group_layout_notices);
		introductionLayout = (RelativeLayout) findViewById(R.id.group_layout_introduction);
		transferLayout = (RelativeLayout) findViewById(R.id.group_layout_transfer);
		exitLayout = (LinearLayout) findViewById(R.id.group_layout_exit);
		exitButton = (Button) findViewById(R.id.group_btn_exit_group);
		chatHistoryLayout = (RelativeLayout) findViewById(R.id.group_layout_chat_history);

		receiveMsgCheckBox = (CheckBox) findViewById(R.id.group_checkbox_receivemsg);
		gidText = (TextView) findViewById(R.id.group_text_gid);
		creatorText = (TextView) findViewById(R.id.group_text_creator);
		noticesText = (TextView) findViewById(R.id.group_text_notices);
		introductionText = (TextView) findViewById(R.id.group_text_introduction);
		faceImage = (ImageView) findViewById(R.id.group_header_img_face);
		noticesIcon = (ImageView) findViewById(R.id.group_img_notices);
		introductionIcon = (ImageView) findViewById(R.id.group_img_introduction);
		joinPermLayout = (RelativeLayout) findViewById(R.id.group_layout_joinperm);
		
		// departments (1) and classes (2) have no group settings
		if (group != null && (group.getType() == 1
				|| group.getType() == 2))
		{
			gidLayout.setVisibility(View.GONE);
			noticesLayout.setVisibility(View.GONE);
			introductionLayout.setVisibility(View.GONE);
			creatorLayout.setVisibility(View.GONE);
			transferLayout.setVisibility(View.GONE);
			exitLayout.setVisibility(View.GONE);
			joinPermLayout.setVisibility(View.GONE);
		}
	}

	protected void showProgress(String title, String desc)
	{
		// Unlike the list screen, the dialog uses this activity as its context.
		// ProgressDialog.show already displays it, and it can be cancelled.
		progressDialog = ProgressDialog.show(this, title, desc, true);
		progressDialog.setCancelable(true);
	}

	@Override
	protected boolean init(Bundle b)
	{
		if (super.init(b))
		{
			setContentView(R.layout.group_manager);
			initViews();
			bindListeners();
			return true;
		}
		return false;
	}

	@Override
	public void notifyListeners()
	{
		// Redraws from the current group without calling the superclass.
		refreshData2();
	}

	@Override
	public void onRequestHandled(Bundle bundle)
	{
		super.onRequestHandled(bundle);
		// Only a handled request whose gid equals groupId sends the user back to MainActivity.
		// Requests for other groups, or with no gid, change nothing.
		if (bundle.containsKey("gid"))
		{
			if (bundle.getLong("gid") == groupId)
			{
				openActivity(MainActivity.class);
			}
		}
	}

	@Override
	protected void onBindViews()
	{
		// Always forces a reload, whatever the member cache holds.
		startLoad(true);
	}

	@Override
	public void refreshData2()
	{
		super.refreshData2();
		if (group != null)
		{
			gidText.setText(group.getGroupId()+"");
			// If the creator is the current conversation id, the name comes from
			// ChatSessionManager. Otherwise the cached OapUser name is used. On a cache miss, the
			// raw numeric id is displayed and loadUser is asked for the user with
			// GroupCreatorInfoCallback. A creator id of 0 leaves the text as it was.
			if (group.getCreatorId() == ChatSessionManager.getInstance().getConversationId().longValue())
			{
				creatorText.setText(StringUtil.toDisplayText(ChatSessionManager.getInstance().getConversationName()));
			}
			else
			{
				if (group.getCreatorId() != 0)
				{
					OapUser creator = UserManager.getInstance().getUser(group.getCreatorId());
					if (creator != null)
						creatorText.setText(StringUtil.toDisplayText(creator.getUsername()));
					else
					{
						UserManager.getInstance().loadUser(group.getCreatorId(), new GroupCreatorInfoCallback(this));
						creatorText.setText(StringUtil.toDisplayText(group.getCreatorId() + ""));
					}
				}
			}

			introductionText.setText(StringUtil.toDisplayText(group.getIntroduction()));
			noticesText.setText(StringUtil.toDisplayText(group.getNotice()));
			// With an unread count of 0, the checkbox is unchecked and the masked face shown
			// whatever the stored preference says. With any other count, both follow the
			// preference stored under group.getUniqueKey(), which defaults to true when unset.
			if (ChatSessionManager.getInstance().getUnreadCount() == 0){
			    receiveMsgCheckBox.setChecked(false);
			}
			else{
			    receiveMsgCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(group.getUniqueKey(), true));
			}
			if(ChatSessionManager.getInstance().getUnreadCount() == 0){
			    faceImage.setImageResource(R.drawable.group_maskmsg_big);
            }else{
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(
                        group.getUniqueKey(), true)) {
                    faceImage.setImageResource(R.drawable.group_face);
                } else {
                    faceImage.setImageResource(R.drawable.group_maskmsg_big);
                }
            }
            
            TextView joinPermText = ((TextView) findViewById(R.id.group_text_joinperm));
            joinPermText.setText(group.getJoinPermText());
		}
		// Runs even when group is null, so the openMode-based hiding still applies.
		updateViews();
	}

	@Override
	protected void bindListeners()
	{
		super.bindListeners();
		// Every row shares one listener, which tells the rows apart by the clicked view.
		receiveMsgLayout.setOnClickListener(clickListener);
		receiveMsgCheckBox.setOnClickListener(clickListener);
		openConversationLayout.setOnClickListener(clickListener);
		memberLayout.setOnClickListener(clickListener);
		noticesLayout.setOnClickListener(clickListener);
		introductionLayout.setOnClickListener(clickListener);
		chatHistoryLayout.setOnClickListener(clickListener);
		transferLayout.setOnClickListener(clickListener);
		exitLayout.setOnClickListener(clickListener);
		exitButton.setOnClickListener(clickListener);
		joinPermLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy()
	{
		// The dialog and any running load are stopped here so neither outlives the activity.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			loadTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		this.refreshData2();
		// Only an ordinary group (type 0), opened in mode 0 and with no loaded members, triggers a
		// non-forced load here. Departments, classes and mode 1 never do.
		if (group != null && group.getType() == 0 && openMode == 0
				&& (group.loadMembers() == null || group.loadMembers().size() == 0))
		{
			startLoad(false);
		}
	}
	
	public void showJoinPermDialog(){
        // Only a manager gets the dialog; for anyone else, and for a null group, the call does
        // nothing.
        if(group != null && group.isManager(ChatSessionManager.getInstance().getConversationId().longValue())){
            AlertDialog.Builder builder = new AlertDialog.Builder(GroupManagerActivity.this);
            builder.setTitle("身份验证");  
            builder.setNegativeButton("取消", new GroupManagerDismissListener(this));  
            // The current join-permission code marks the preselected option. GroupJoinPermListener
            // receives the user's choice.
            builder.setSingleChoiceItems(joinPermOptions, group.getJoinPermCode(),new GroupJoinPermListener(this));
            joinPermDialog = builder.create();
            joinPermDialog.show();
        }
    }

	public void showGroupMenu()
	{
		AlertDialog dialog;
		// The dialog gets mode 0 when the conversation id equals the creator id and mode 1
		// otherwise, plus the exit handler declared below.
		if (group.getCreatorId() == ChatSessionManager.getInstance().getConversationId().longValue())
		{
			// 群创建者 解散 退群
			dialog = (new QuitOrDisbandGroupDialog(this, group, 0, handler)).create();
		}
		else
		{
			dialog = (new QuitOrDisbandGroupDialog(this, group, 1, handler)).create();
		}
		dialog.show();
	}

	/**
	 * GroupManagerExitHandler instance given to QuitOrDisbandGroupDialog.
	 */
	Handler handler = new GroupManagerExitHandler(this);

	/**
	 * Reads the checkbox state after the click and stores it under the group's unique key. commit
	 * writes it synchronously, so refreshData2 reads the new value at once.
	 */
	public void toggleReceiveMsg()
	{
		if (group != null)
		{
			SharedPreferences.Editor mPref = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).edit();
			if (!receiveMsgCheckBox.isChecked())
			{
				mPref.putBoolean(group.getUniqueKey(), false);
				mPref.commit();
				// Turning receiving off calls GroupManager.removeMessage only while the session is
				// connected and the unread count is exactly 1.
				if (Session.getInstance().isConnected() && ChatSessionManager.getInstance().getUnreadCount()==1)
				{
					GroupManager.getInstance().removeMessage(group.getCacheKey(), group.getGroupTypeCode());
				}
				faceImage.setImageResource(R.drawable.group_maskmsg_big);

			}
			else
			{
				mPref.putBoolean(group.getUniqueKey(), true);
				mPref.commit();
				// Turning receiving on also switches the current conversation's receiveGroupMsg
				// from 0 to 1 and saves it, so both settings agree. It marks the group read only
				// when connected.
				if (ChatSessionManager.getInstance().getCurrentConversation() != null
						&& ChatSessionManager.getInstance().getCurrentConversation().getReceiveGroupMsg() == 0)
				{
					ChatSessionManager.getInstance().getCurrentConversation().setReceiveGroupMsg(1);
					ChatSessionManager.getInstance().getCurrentConversation().save();
				}
				if (Session.getInstance().isConnected())
				{
					GroupManager.getInstance().markRead(group.getCacheKey(), group.getGroupTypeCode());
				}
				faceImage.setImageResource(R.drawable.group_face);
			}
		}
	}

	public void updateViews()
	{

		// Mode 1 hides every row that acts on membership, leaving just the descriptive rows.
		if (openMode == 1)
		{
			receiveMsgLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			openConversationLayout.setVisibility(View.GONE);
			chatHistoryLayout.setVisibility(View.GONE);
			transferLayout.setVisibility(View.GONE);
			exitLayout.setVisibility(View.GONE);
		}

		// Managers see the edit icons for notice, introduction and join permission, and others do
		// not. A null group counts as the manager case, so the icons are shown.
		if (group != null && !group.isManager(ChatSessionManager.getInstance().getConversationId().longValue()))
		{
			noticesIcon.setVisibility(View.GONE);
			introductionIcon.setVisibility(View.GONE);
			findViewById(R.id.group_img_joinperm).setVisibility(View.GONE);
		}
		else
		{
			noticesIcon.setVisibility(View.VISIBLE);
			introductionIcon.setVisibility(View.VISIBLE);
			findViewById(R.id.group_img_joinperm).setVisibility(View.VISIBLE);
		}

		// 非创建者 不显示 转让管理权
		if (group != null && group.getCreatorId() == ChatSessionManager.getInstance().getConversationId().longValue())
		{
			transferLayout.setVisibility(View.VISIBLE);
			exitButton.setText("解散群");
		}
		else
		{
			transferLayout.setVisibility(View.GONE);
			exitButton.setText("退出群");
		}
	}
	
	/**
	 * Both listeners are field initializers, so they exist before bindListeners attaches them.
	 */
	protected TaskListener loadListener = new GroupInfoLoadListener(this);
	private View.OnClickListener clickListener = new GroupManagerClickListener(this);
}
