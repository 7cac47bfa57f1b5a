/*
 * Lets the user write a notification and send it to departments chosen on another screen. The
 * chosen departments and optional preset text arrive as intent extras read in onStart. onStart
 * fills departIds, a comma-joined name string for the recipient field and the grid items shown in
 * gridView. refreshData2 caps the text length so that the conversation-name prefix plus ':' stays
 * within AppConfig.messageLength. sendMessage validates the text, builds sendContent and starts
 * SendMessageTask, whose outcome goes to DepartmentSendListener. Click, focus and text handlers
 * are helper classes given this activity, and many fields are package-private, so those helpers in
 * the same package can reach them.
 */
package com.nd.android.cloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nd.android.config.AppConfig;
import com.nd.android.cloud.bean.Department;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.ToastUtil;
import com.nd.android.u.cloud.view.widge.MyGridView;
import com.nd.android.u.oap.R;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发送部门通知的界面
 */
public class DepartmentMessageActivity extends HeaderActivity {
    private final String tag = "DepartmentMessageActivity";
    EditText receiveDepartEdit;
    EditText messageEdit;
    InputMethodManager inputMethodManager;
    long[] departIds;
    private MyGridView gridView;
    private Button sendButton;
    private TextView signNameText;
    TextView currentSignNumText;
    private TextView maxSignNumText;
    ProgressDialog progressDialog;
    
    private ImageView selectDepartImg;
    private RelativeLayout receiveUnitLayout;
    private SimpleAdapter adapter;
    
    LinearLayout gridViewLayout;

    ArrayList<Department> selectedDeparts;
    int mode = 1;
    int maxRecipients = 5;
    String sendContent = "";
    /**
     * Names are joined without a trailing comma, e.g. "Sales,HR".
     */
    StringBuffer departNameBuffer = new StringBuffer();
    /**
     * Every id is followed by a comma, including the last: ids 11 and 12 give "11,12,".
     */
    StringBuffer departIdBuffer = new StringBuffer();
    private ArrayList gridItems = new ArrayList();
    String selectedName;
    
    private com.nd.android.u.task.BaseTask sendTask;
    private LinearLayout messageButtonLayout;

    private View.OnFocusChangeListener focusListener = new DepartmentFocusListener(this);

    private View.OnClickListener clickListener = new DepartmentClickListener(this);
    
    //输入框内容变化引起的变化
    private TextWatcher textWatcher = new MessageTextWatcher(this);
    
    // 发消息的异步
    private TaskListener taskListener = new DepartmentSendListener(this);
   
    
    /**
     * Only the latest dialog is kept in progressDialog, which onDestroy cancels. The dialog is
     * indeterminate, has an empty title and can be dismissed with back.
     */
    void showProgress(String title) {
		// 显示进度提示框
   	    progressDialog = ProgressDialog.show(this, "", title, true);
	    progressDialog.setCancelable(true);
	}
   
    final void sendMessage() {
		// Empty text is rejected with a toast before any task is built.
		if (StringUtil.isEmpty(messageEdit.getText().toString())){
            ToastUtil.show(this, "发送内容不能为空");
			return;
		}
		// With a conversation name the text is sent as name + ':' + message, e.g. "Ops:Meeting at
		// 3". The ':' is the 1 subtracted in refreshData2.
		if (!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName())) {
				sendContent=ChatSessionManager.getInstance().getConversationName()+":"+messageEdit.getText().toString();
		}else{
			sendContent=messageEdit.getText().toString();
		}

		startSendTask();
	}

    @Override
    public void initViews() {
        super.initViews();
        receiveDepartEdit = (EditText) findViewById(R.id.receive_depart_edit);
        signNameText = (TextView) findViewById(R.id.signname_txt);
        currentSignNumText = (TextView) findViewById(R.id.currentSignNumText);
        maxSignNumText = (TextView) findViewById(R.id.maxSignNumText);
        messageEdit = (EditText) findViewById(R.id.messageEditText);
        selectDepartImg=(ImageView)findViewById(R.id.selectdepart_img);
        receiveUnitLayout = (RelativeLayout) findViewById(R.id.receive_unit_layout);
        sendButton = (Button) findViewById(R.id.sendSMSButton);
        messageButtonLayout = (LinearLayout) findViewById(R.id.message_bt_layout);
        gridView = (MyGridView) findViewById(R.id.gridView);
        gridViewLayout = (LinearLayout) findViewById(R.id.gridView_layout);
    }

    @Override
    protected boolean init(Bundle savedInstanceState) {
        // The layout is inflated only when the base init succeeds; views must be found before
        // refreshData2 and bindListeners use them.
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.departmentmessage);
            initViews();
            refreshData2();
            bindListeners();
        }
        return true;
    }
    
    @Override
	protected void close() {
		// Closing leads to MessageRecordsActivity rather than back to the previous screen, then
		// finishes this one.
		Intent intent = new Intent();
		intent.setClass(this, MessageRecordsActivity.class);

		startActivity(intent);
		finish();
	}

    @Override
    public void refreshData2() {
        super.refreshData2();
        this.titleView.setText(getString(R.string.send_department_notification));
        this.leftButton.setText("取消");
        signNameText.setText(ChatSessionManager.getInstance().getConversationName());
        if (!StringUtil.isEmpty(ChatSessionManager.getInstance().getConversationName())) {
        	// Room left for the typed text: if messageLength were 140 and the name "Ops", ml = 140
        	// - 1 - 3 = 136, so "Ops:" plus 136 characters makes 140. Without a name the full
        	// length is allowed and maxSignNumText is not set.
        	int ml=AppConfig.messageLength - 1 - ChatSessionManager.getInstance().getConversationName().length();
	        maxSignNumText.setText("/" + ml);
	        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ml)});
        } else {
	        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConfig.messageLength)});
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        receiveUnitLayout.setOnClickListener(clickListener);
        selectDepartImg.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        messageButtonLayout.setOnClickListener(clickListener);

        messageEdit.addTextChangedListener(textWatcher);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        receiveDepartEdit.setOnFocusChangeListener(focusListener);
        messageEdit.setOnFocusChangeListener(focusListener);
        
        if(gridItems!=null){
        	// SimpleAdapter keeps this same gridItems list, so onStart must change it in place
        	// (clear and add) for notifyDataSetChanged to show new departments.
        	this.adapter = new SimpleAdapter(this, gridItems, R.layout.gridview_undel_item,                   // xml实现
                new String[] {"ItemText"},                                 // 动态数组中的数组名称
                new int[] {R.id.ItemText}
		    );
        gridView.setAdapter(adapter);
        }
        
       
    }

    @Override
    protected void onDestroy() {
        // A running send is cancelled with interruption allowed, and the dialog is closed, before
        // the activity goes away.
        if(sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
            sendTask.cancel(true);
        }   
        if(progressDialog != null) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }
    
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls, such as the one in onStart,
		// read the extras of the newest launch.
		setIntent(intent);
	}


	protected void onStart() {
		super.onStart();
		Intent intent=getIntent();
		
		String sendmsg=intent.getStringExtra("sendmsg");
		// The preset text is removed after use, so a later onStart does not overwrite what the
		// user has typed since.
		if(!StringUtil.isEmpty(sendmsg)){
			messageEdit.setText(sendmsg);
			intent.removeExtra("sendmsg");
		}
		ArrayList s = (ArrayList)intent.getSerializableExtra("selectdepartlist");
		// With no department list, the previous selection and grid stay as they were.
		if( s == null || s.size() <= 0){
			return;
		}
    	this.selectedDeparts = s;
		// The list extra is not removed, so this part runs on every onStart; both buffers and
		// gridItems are reset first so entries do not double.
		this.departNameBuffer.setLength(0);
		this.departIdBuffer.setLength(0);
        int length = this.selectedDeparts.size();
        departIds = new long[length];
        gridItems.clear();
        for (int i = 0; i < length; i++) {
        	departIds[i] = ((Department)selectedDeparts.get(i)).getDeptId();
            departNameBuffer.append(((Department)selectedDeparts.get(i)).getDeptName());
            departIdBuffer.append(departIds[i] + ",");
            if (i != length-1) {
                departNameBuffer.append(",");
            }
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("ItemText",((Department)selectedDeparts.get(i)).getDeptName());
            gridItems.add(map);//为动态数组添加数据
        }
        // The recipient field shows the edittxtnonull_departtitle string followed by the joined
        // names.
        receiveDepartEdit.setText(getString(R.string.edittxtnonull_departtitle));
        receiveDepartEdit.append(departNameBuffer.toString());
        adapter.notifyDataSetChanged();

	}

    public void startSendTask() {
        // A send is ignored while the previous task is still running, so repeated taps do not
        // start a second one; otherwise a new task replaces the reference.
        if(sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        
        sendTask = new SendMessageTask(this);

        sendTask.setListener(taskListener);
        // The params are empty; the task receives this activity through its constructor instead.
        TaskParams params = new TaskParams();
 
        sendTask.execute(params);
    
    }
    
}
