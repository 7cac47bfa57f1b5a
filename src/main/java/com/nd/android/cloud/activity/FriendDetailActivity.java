/*
 * Shows one contact's profile on a screen built on a contact header base class. init inflates the
 * layout, finds the views and binds listeners, and when friendId is nonzero it starts a background
 * load with loading false; onPrepareHeader starts the same load with loading true. Task results go
 * to detailListener, and refreshData2 copies the friend object's fields into the text views and
 * hides the comment row for non-friends. The single detailTask reference keeps a second load from
 * starting while one runs, and onDestroy dismisses alertDialog2 and cancels a running task.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.ProfileLabels;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.classes.ClassManager;
import com.nd.android.u.cloud.ui.base.FriendContactHeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class FriendDetailActivity extends FriendContactHeaderActivity {

	protected TextView sexText;
	protected TextView birthdayText;
	protected TextView addressText;
	protected TextView postcodeText;
	protected TextView faxText;
	protected TextView homepageText;
	protected TextView explainText;
	
	protected RelativeLayout commentLayout;
	
	protected RelativeLayout mobilephoneLayout;
	protected RelativeLayout telephoneLayout;
	protected RelativeLayout emailLayout;
	protected TextView usernameText;
	protected TextView commentText;
    protected TextView signText;
    protected TextView bloodText;
	
    protected TextView unitNameText;
    protected TextView dutyText;
    protected TextView workIdText;
	protected TextView mobilephoneText;
	protected TextView telephoneText;
	protected TextView emailText;

	protected AlertDialog alertDialog2;

	//加载好友详细资料的任务
	BaseTask detailTask;
	ProgressDialog waitDialog;
	
	//用于获取好友的更新信息。
	protected boolean loading = false;
	@Override
	protected void onPrepareHeader(){
		loadDetail(true);		
	}
	
	/**
	 * One listener instance serves both the comment row and the email row (see bindListeners).
	 */
	protected View.OnClickListener clickListener7 = new FriendDetailClickListener(this);
	protected Handler uiHandler = new FriendDetailHandler(this);
	//获取好友更新信息处理
	protected TaskListener detailListener = new FriendDetailSaveListener(this);

	/**
	 * A new task starts only when there is none yet or the last one is no longer RUNNING, so a
	 * second call during a load does not stack another request.
	 */
	private void loadDetail(boolean loading){
		this.loading = loading;
		if(detailTask==null||detailTask.getStatus()!=BaseTask.Status.RUNNING){
			detailTask = new FriendDetailLoadTask(this);
			// The listener is attached before execute, so it is in place before the task starts
			// running.
			detailTask.setListener(detailListener);
			TaskParams params = new TaskParams();
			detailTask.execute(params);
		}
	}	
	@Override
	protected void initViews(){
		super.initViews();
		
		usernameText = (TextView) this.findViewById(R.id.friend_contact_tx_91u_username);
		addressText = (TextView) this.findViewById(R.id.friend_contact_tx_address);
		birthdayText = (TextView) this.findViewById(R.id.friend_contact_tx_birtyday);
		bloodText = (TextView) this.findViewById(R.id.friend_contact_tx_blood);
		commentText = (TextView) this.findViewById(R.id.friend_contact_tx_comment);
		dutyText = (TextView) this.findViewById(R.id.friend_contact_tx_duty);
		emailText = (TextView) this.findViewById(R.id.friend_contact_tx_email);
		explainText = (TextView) this.findViewById(R.id.friend_contact_tx_explain);
		homepageText = (TextView) this.findViewById(R.id.friend_contact_tx_homepage);
		faxText = (TextView) this.findViewById(R.id.friend_contact_tx_fax);
		mobilephoneText = (TextView) this.findViewById(R.id.friend_contact_tx_mobilephone);
		postcodeText = (TextView) this.findViewById(R.id.friend_contact_tx_postcode);
		sexText = (TextView) this.findViewById(R.id.friend_contact_tx_sex);
		signText = (TextView) this.findViewById(R.id.friend_contact_tx_sign);
		telephoneText = (TextView) this.findViewById(R.id.friend_contact_tx_telephone);
		unitNameText = (TextView) this.findViewById(R.id.friend_contact_tx_unitname);
		workIdText = (TextView) this.findViewById(R.id.friend_contact_tx_workid);

		commentLayout = (RelativeLayout) this.findViewById(R.id.friend_contact_layout_comment);
		
		mobilephoneLayout = (RelativeLayout) this.findViewById(R.id.friend_contact_layout_mobilephone);
		telephoneLayout = (RelativeLayout) this.findViewById(R.id.friend_contact_layout_telephone);
		emailLayout = (RelativeLayout) this.findViewById(R.id.friend_contact_layout_email);
	}

	protected void sendEmail(String to) {
		// Wraps the send intent in a chooser so the user picks the mail app; the single address
		// goes in as a one-element EXTRA_EMAIL array.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		String emailReciver[] = new String[] { to };
		i.putExtra(Intent.EXTRA_EMAIL, emailReciver);
		startActivity(Intent.createChooser(i, "Select email application."));
	}
	protected void showWaitDialog(String title ,String message) {
        // Shows an indeterminate dialog that can be cancelled, so the back key can close it. It is
        // kept in waitDialog so it can be reached later.
        waitDialog = ProgressDialog.show(this, title, message, true);
        waitDialog.setCancelable(true);
        waitDialog.show();       
	}
	
	@Override
	protected boolean init(Bundle savedinstanceState) {
		// Order matters here: bindListeners uses the rows found by initViews. With friendId 0 no
		// load is started. When base init fails, no layout is set and false is returned.
		if (super.init(savedinstanceState)) {
			setContentView(R.layout.friend_detail);
			initViews();
			bindListeners();
			//调用loadDetail，加载好友详细资料
			if (friendId != 0)
				loadDetail(false);
			return true;
		}		
		return false;
	}
	
	
	@Override
	public void loadData() {
		// After the base load, the subclass header hook runs, then the views are refilled from the
		// current friend data.
		super.loadData();
		refreshHeader();
		refreshData2();
	}
	
	@Override
	protected void refreshData2(){
		// A relationId of -1 counts as "not a friend": friendState becomes 1 and the note row is
		// hidden. Any other value sets friendState 0 and shows the row. This happens before the
		// base refresh runs.
		if( relationId == -1 ){
			//非好友时隐藏备注
			commentLayout.setVisibility( View.GONE );
			friendState   = 1;
		}else{
			friendState   = 0;
			commentLayout.setVisibility( View.VISIBLE );
		}
		super.refreshData2();
		
		if (friend!=null) {
			usernameText.setText(StringUtil.safeString(friend.getUsername()));
			addressText.setText(StringUtil.safeString(friend.getAddr()));
			birthdayText.setText(StringUtil.safeString(friend.getBirthday()));
			// The blood type is stored as text, so it is parsed to an int and then mapped to its
			// display label.
			bloodText.setText(ProfileLabels.getBloodTypeName(CommonUtil.parseIntSafe(friend.getBlood())));
			commentText.setText(StringUtil.safeString(friend.getNote()));
			String teacherNames = ClassManager.getInstance().getTeacherNames(friend.getUid());
			// Class teacher names win over the friend's duty. null, "" or the literal string
			// "null" fall back to the duty, so a lookup that returns "null" still shows the duty
			// field.
			if(teacherNames == null || "".equals(teacherNames) || "null".equals(teacherNames)){
				dutyText.setText(StringUtil.safeString( friend.getDuty()));
			}else{
				dutyText.setText(StringUtil.safeString(teacherNames));
			}
			emailText.setText(StringUtil.safeString(friend.getEmail()));
			explainText.setText(StringUtil.safeString(friend.getDescription()));
			homepageText.setText(StringUtil.safeString(friend.getSite()));
			faxText.setText(StringUtil.safeString(friend.getFax()));
			mobilephoneText.setText(StringUtil.safeString(friend.getMobilephone()));
			postcodeText.setText(StringUtil.safeString(friend.getPostcode()));
			sexText.setText(StringUtil.safeString(friend.getGenderText()));
			signText.setText(StringUtil.safeString(friend.getSignature()));
			telephoneText.setText(StringUtil.safeString(friend.getTelephone()));
			unitNameText.setText(StringUtil.safeString(friend.getUnitName()));
			workIdText.setText(StringUtil.safeString(friend.getWorkId()));	
		}
		// The header texts and the right image are set even when friend is null.
		leftButton.setText("返回");
		titleView.setText("用户资料");
		
		rightImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void bindListeners() {
		// These rows are found in initViews, so this method must run after it.
		super.bindListeners();

		commentLayout.setOnClickListener(clickListener7);
		emailLayout.setOnClickListener(clickListener7);
	}

	//刷新数据
	@Override
	public void refreshData(){
		// Each refresh also re-runs the header hook that subclasses override.
		super.refreshData();
		refreshHeader();
	}
	
	//供子类刷新头部信息
	protected void refreshHeader(){
	}
	
	//销毁Activity前调用(关闭对话框,取消任务)
	@Override
	protected void onDestroy() {
		if (alertDialog2 != null)
			alertDialog2.dismiss();
		// Only a task still RUNNING is cancelled, with interruption allowed. This happens before
		// the base teardown.
		if (detailTask!=null && detailTask.getStatus() == BaseTask.Status.RUNNING) {
			detailTask.cancel(true);
		}
		super.onDestroy();
	}
	@Override
	protected void close(){
		this.finish();
	}
}
