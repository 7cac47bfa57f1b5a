/*
 * Shows one BatchTask passed in the "messageinfo" intent extra: its scope, recipients, sender,
 * time, content and a report of total, success and failure counts. init sets the layout, reads the
 * extra, finds views and fills texts through refreshData2, then either starts SendReportTask or
 * shows the report layout directly; for an offset other than 100 it hides the report views and
 * reveals the resend button. Separate listener objects built with this activity handle long
 * clicks, clicks, refresh and report results. Two BaseTasks are started only when not RUNNING and
 * are cancelled with the loading dialog in onDestroy.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.BatchTask;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class MessageDetailActivity extends HeaderActivity {

	/**
	 * 消息布局
	 */
	private LinearLayout msgLayout;

	/**
	 * 显示信息详情
	 */
	private Button sendListButton;

	/**
	 * 显示回复详情
	 */
	private Button replyListButton;

	/**
	 * 显示信息发送人姓名
	 */
	private TextView sendPeopleText;

	/**
	 * 显示信息发送状态
	 */
	private TextView sendStatusText;

	/**
	 * 显示信息发送时间
	 */
	private TextView sendTimeText;

	/**
	 * 显示接收对象
	 */
	private TextView receiveObjText;

	/**
	 * 显示信息内容
	 */
	TextView contentText;

	/**
	 * 显示发送名称
	 */
	private TextView sendToNameText;

	/**
	 * 显示发送名称标题
	 */
	private TextView sendToTitleText;

	/**
	 * 显示发送范围
	 */
	private TextView sendScopeText;

	/**
	 * 发送结果
	 */
	private TextView sendResultText;

	/**
	 * 显示总数
	 */
	private TextView totalNumText;

	/**
	 * 显示成功数
	 */
	private TextView successNumText;

	/**
	 * 显示失败数
	 */
	private TextView failNumText;

	/**
	 * 接收对象
	 */
	private TextView receiveTypeText;

	/**
	 * 正在发送布局
	 */
	private LinearLayout dealingLayout;

	/**
	 * 发送报告布局
	 */
	private LinearLayout reportLayout;

	/**
	 * 接收类型布局
	 */
	private RelativeLayout receiveTypeLayout;

	/**
	 * 刷新图片
	 */
	private ImageView refreshButton;

	/**
	 * 批量信息任务
	 */
	BatchTask messageInfo;

	/**
	 * 重新发送
	 */
	boolean resend;

	/**
	 * 发件人姓名
	 */
	String conversationName;

	/**
	 * sendTask runs SendReportTask with refreshListener; reportTask runs MessageDetailSendTask
	 * with reportListener.
	 */
	private BaseTask sendTask;
	private BaseTask reportTask;

	/**
	 * Created by showProgressDialog and cancelled in onDestroy.
	 */
	ProgressDialog loadingDialog;

	// 显示正在加载消息
	void showProgressDialog(String message) {
		// Indeterminate dialog with an empty title that the back key can dismiss.
		loadingDialog = ProgressDialog.show(this, "", message, true);
		loadingDialog.setCancelable(true);
	}

	/**
	 * 填充发送报告内容
	 */
	final void fillReportView() {
		// Does nothing without a message; otherwise swaps the sending layout for the report and
		// saves the updated task through the task service.
		if (messageInfo != null) {
			dealingLayout.setVisibility(View.GONE);
			reportLayout.setVisibility(View.VISIBLE);
			// Appending "" makes text, so setText never reads a number as a string resource id.
			totalNumText.setText(messageInfo.getTotal() + "");
			successNumText.setText(messageInfo.getSuccess() + "");
			failNumText.setText(messageInfo.getFailed() + "");
			CloudServiceLocator.getInstance().getTaskService().updateTask(messageInfo);
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		sendToNameText = (TextView) findViewById(R.id.sendtoname);
		sendToTitleText = (TextView) findViewById(R.id.sendtoname_title);
		contentText = (TextView) findViewById(R.id.msg_content);
		sendResultText = (TextView) findViewById(R.id.send_result);
		totalNumText = (TextView) findViewById(R.id.message_report_totalnum);
		failNumText = (TextView) findViewById(R.id.send_fail_num);
		dealingLayout = (LinearLayout) findViewById(R.id.send_report_dealing);
		reportLayout = (LinearLayout) findViewById(R.id.send_report_ly);
		receiveTypeLayout = (RelativeLayout) findViewById(R.id.receive_type_ly);
		receiveTypeText = (TextView) findViewById(R.id.receive_type_txt);
		receiveObjText = (TextView) findViewById(R.id.receive_obj_txt);
		successNumText = (TextView) findViewById(R.id.message_report_sucnum);
		sendScopeText = (TextView) findViewById(R.id.send_scope);
		msgLayout = (LinearLayout) findViewById(R.id.msg_layout);
		sendPeopleText = (TextView) findViewById(R.id.send_people);
		sendStatusText = (TextView) findViewById(R.id.send_status);
		sendTimeText = (TextView) findViewById(R.id.send_time);
		// longClickListener is a field initializer, so it is already set here although declared
		// further down.
		msgLayout.setOnLongClickListener(longClickListener);
		contentText.setOnLongClickListener(longClickListener);
		sendListButton = (Button) findViewById(R.id.send_list);
		replyListButton = (Button) findViewById(R.id.reply_list);
		refreshButton = (ImageView) findViewById(R.id.identity_bt_refresh);
	}

	/**
	 * 定义长按事件
	 */
	private View.OnLongClickListener longClickListener = new MessageDetailLongClickListener(
			this);

	/**
	 * 发送报告
	 */
	public void sendReport(boolean resend) {
		// resend is stored even when a running task blocks a new one, so the running task's
		// listener can see the latest value.
		this.resend = resend;
		if (sendTask == null
				|| sendTask.getStatus() != AsyncTask.Status.RUNNING) {
			sendTask = new SendReportTask(this);
			sendTask.setListener(refreshListener);
			TaskParams params = new TaskParams();
			sendTask.execute(params);
		}
	}

	@Override
	protected boolean init(Bundle icicle) {
		if (super.init(icicle)) {
			setContentView(R.layout.message_detail);
			// May be null; every later use checks for null first.
			messageInfo = (BatchTask) getIntent().getSerializableExtra(
					"messageinfo");
			initViews();
			refreshData2();
			// 状态为100时获取发送报告，否则直接显示报告
			if (messageInfo != null
					&& (messageInfo.getKind() == 0 || messageInfo.getStatus() != 2)
					&& messageInfo.getOffset() == 100) {
				// The report is fetched only when offset is 100 and kind is 0 or status is not 2;
				// e.g. kind 1, status 2, offset 100 skips the fetch and shows the stored counts,
				// as does a null message.
				sendReport(false);
			} else {
				dealingLayout.setVisibility(View.GONE);
				reportLayout.setVisibility(View.VISIBLE);
			}
			// Runs after refreshData2 hid rightButton, so a failed send (offset not 100) ends with
			// report views hidden and only the resend button shown.
			if (messageInfo != null && messageInfo.getOffset() != 100) {
				sendResultText.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
				dealingLayout.setVisibility(View.GONE);
				reportLayout.setVisibility(View.GONE);
				sendListButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	/**
	 * Receives results of the report task started in loadReport.
	 */
	private TaskListener reportListener = new MessageDetailSendListener(this);

	@Override
	protected void onBindViews() {
		// Without a message there is nothing to report on.
		if (messageInfo != null) {
			loadReport();
		}
	}

	private final String tag = "MessageDetailActivity";

	/**
	 * 定义单击事件
	 */
	private View.OnClickListener detailClickListener = new MessageDetailClickListener(
			this);

	/**
	 * 刷新消息界面
	 */
	public TaskListener refreshListener = new MessageDetailRefreshListener(this);

	/**
	 * 加载发送报告
	 */
	public void loadReport() {
		// Starts only when no report task exists or the last one is not RUNNING.
		if (reportTask == null
				|| reportTask.getStatus() != AsyncTask.Status.RUNNING) {
			reportTask = new MessageDetailSendTask(this);
			reportTask.setListener(reportListener);
			TaskParams params = new TaskParams();
			reportTask.execute(params);
		}
	}

	@Override
	public void refreshData2() {
		super.refreshData2();
		// Header listeners are bound here, not in init.
		super.bindListeners();
		leftButton.setText("返回");
		titleView.setText(getString(R.string.messagedetail_title));
		refreshButton.setVisibility(View.VISIBLE);
		// Label and background are set now, but the button stays hidden unless init reveals it for
		// a failed send.
		rightButton.setText("重发");
		rightButton
				.setBackgroundResource(com.nd.android.u.oap.R.drawable.bt_header_right_bg);
		rightButton.setVisibility(View.GONE);
		if (messageInfo != null) {
			sendToNameText.setText(messageInfo.getFileName());
			String receiveObj = "";

			// Scope values 1 to 5 pick the labels; any other value leaves both texts unchanged,
			// and only value 4 hides the receive-type row.
			switch (messageInfo.getSize()) {
			case 1:
				sendScopeText.setText("单位通知");
				sendToTitleText.setText("接收单位:");
				break;
			case 2:
				sendScopeText.setText("年段通知");
				sendToTitleText.setText("接收年段:");
				break;
			case 3:
				sendScopeText.setText("班级通知");
				sendToTitleText.setText("接收班级:");
				break;
			case 4:
				sendScopeText.setText("个人通知");
				sendToTitleText.setText("接收人:");
				receiveTypeLayout.setVisibility(View.GONE);
				break;
			case 5:
				sendScopeText.setText("部门通知");
				sendToTitleText.setText("接收部门:");
				break;
			}
			// 接收对象按位组合：1职员、2学生、4家长、8任课老师
			switch (messageInfo.getRetryCount()) {
			case 1:
				receiveObj = "职员";
				break;
			case 2:
				receiveObj = "学生";
				break;
			case 3:
				receiveObj = "学生,职员";
				break;
			case 4:
				receiveObj = "家长";
				break;
			case 5:
				receiveObj = "家长,职员";
				break;
			case 6:
				receiveObj = "家长,学生";
				break;
			case 7:
				receiveObj = "家长,学生,职员";
				break;
			case 8:
				receiveObj = "任课老师";
				break;
			case 9:
				receiveObj = "任课老师,职员";
				break;
			case 10:
				receiveObj = "学生,任课老师";
				break;
			case 11:
				receiveObj = "学生,任课老师,职员";
				break;
			case 12:
				receiveObj = "家长,任课老师";
				break;
			case 13:
				receiveObj = "家长,任课老师,职员";
				break;
			case 14:
				receiveObj = "学生,家长,任课老师";
				break;
			case 15:
				receiveObj = "学生,家长,任课老师,职员";
				break;
			}
			if (!StringUtil.isEmpty(ChatSessionManager.getInstance()
					.getConversationName())) {
				// Falls back to an empty sender name when the session has none.
				conversationName = ChatSessionManager.getInstance()
						.getConversationName();
			} else {
				conversationName = "";
			}

			sendPeopleText.setText(conversationName);

			// An offset of 100 reads as success and any other value as failure.
			sendStatusText.setText(messageInfo.getOffset() == 100 ? "成功"
					: "失败");
			sendTimeText.setText(CommonUtil.formatDateTime(messageInfo
					.getDate()));
			receiveObjText.setText(receiveObj);
			contentText.setText(messageInfo.getFilePath());
			totalNumText.setText(messageInfo.getTotal() + "");
			successNumText.setText(messageInfo.getSuccess() + "");
			failNumText.setText(messageInfo.getFailed() + "");
			// One listener object serves all three buttons, and they are bound only when a message
			// is present.
			sendListButton.setOnClickListener(detailClickListener);
			replyListButton.setOnClickListener(detailClickListener);
			refreshButton.setOnClickListener(detailClickListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Running tasks are cancelled and the dialog closed before super.onDestroy.
		if (sendTask != null
				&& sendTask.getStatus() == AsyncTask.Status.RUNNING) {
			sendTask.cancel(true);
		}
		if (reportTask != null
				&& reportTask.getStatus() == AsyncTask.Status.RUNNING) {
			reportTask.cancel(true);
		}
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		super.onDestroy();
	}
}
