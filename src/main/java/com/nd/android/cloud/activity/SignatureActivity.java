/*
 * Lets the user edit a signature text and save it. init inflates the layout, looks up the views,
 * fills the header and the edit box from the current conversation's signature, and then binds
 * listeners. The edit box's text watcher, the clear layout's click listener and the dialog buttons
 * are separate helper objects that each receive this activity. onBindViews hands the current text
 * to upload, which starts a SignatureUpdateTask that reports to uploadCallback.
 */
package com.nd.android.cloud.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.task.BaseTask;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;

public class SignatureActivity extends HeaderActivity {
    private final String logTag = "SignatureActivity";
    Context context = this;
    
    EditText signEditText;
    TextView signNumText;//剩余的字符数
    private LinearLayout clearLayout;
    ProgressDialog progressDialog;
    
    private BaseTask uploadTask = null;     //保存的任务    
    
    /**
     * Created when the activity is constructed and attached in refreshData2 before the stored
     * signature is put into the box, so that initial setText also passes through it.
     */
    private TextWatcher textWatcher = new SignatureTextWatcher(this);
    
    /**
     * 显示删除所有内容提示框
     */
    final void showClearConfirm(){
      // The prompt appears only when the box holds text; with an empty box nothing is shown.
      if(!StringUtil.isEmpty(signEditText.getText().toString())){
            //显示提示框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认要清除所有文字吗？");
            builder.setPositiveButton(getString(R.string.ok), new SignatureClearClickListener(this));
            builder.setNegativeButton(getString(R.string.cancel), new SignatureCancelClickListener(this));
            builder.show();
      }
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        
        signEditText = (EditText) this.findViewById(R.id.sign_text);
        signNumText = (TextView) this.findViewById(R.id.currentSignNumText);
        clearLayout = (LinearLayout) this.findViewById(R.id.clearSignly);
    }
    
    /**
     * 任务回调接口
     */
    private TaskListener uploadCallback = new SignatureUpdateCallback(this);
    
    protected void upload(String userinfo){    
        // A task that is still running makes this call do nothing, so text passed during a save is
        // not queued. A finished task, or no task yet, is replaced by a fresh one.
        if (uploadTask == null || uploadTask.getStatus() != BaseTask.Status.RUNNING) {
            uploadTask = new SignatureUpdateTask(this);
            uploadTask.setListener(uploadCallback);    
            TaskParams params = new TaskParams();
            params.put("value", userinfo);
            uploadTask.execute(params);
        }
    }
    

    
    @Override
    protected boolean init(Bundle savedInstanceState) {
        // initViews must run before refreshData2 and bindListeners, because both use the views it
        // looks up.
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.signature);
            initViews();
            refreshData2();
            bindListeners();
        }
        return true;
    }    

    protected void showSaving(String title){
        // The last argument true makes the dialog indeterminate; the reference is kept in
        // progressDialog.
        progressDialog = ProgressDialog.show(this, title, "正在保存,请稍候..", true);
    }
    
    @Override
    protected void onBindViews() {   
        upload(signEditText.getText().toString());
    }

    /*
     * (non-Javadoc)
     * @see com.nd.android.u.cloud.ui.base.HeaderActivity#refreshData2()
     */
    @Override
    protected void refreshData2() {
        super.refreshData2();
        leftButton.setText("取消");      
        leftButton.setBackgroundResource(R.drawable.bt_header_right_bg);
        titleView.setText(getString(R.string.signature));
        
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("保存");
        rightButton.setBackgroundResource(R.drawable.bt_header_right_bg);
        
        // The watcher is added first so it also sees the initial setText below.
        signEditText.addTextChangedListener(textWatcher);
        // With no stored signature the box stays empty and signNumText keeps whatever the layout
        // gives it.
        if(!StringUtil.isEmpty(ChatSessionManager.getInstance().getCurrentConversation().getSignature())){
            // The stored signature is cut with CommonUtil.ellipsize at 127. The same shortened
            // string sets the text, the counter and the cursor position, so the counter shows the
            // length of the displayed text rather than of the stored one. For example, a
            // 10-character signature gives a counter of "10" and a cursor at 10.
            signEditText.setText(CommonUtil.ellipsize(ChatSessionManager.getInstance().getCurrentConversation().getSignature(),127));
            signNumText.setText(String.valueOf(CommonUtil.ellipsize(ChatSessionManager.getInstance().getCurrentConversation().getSignature(),127).length()));
            signEditText.setSelection(CommonUtil.ellipsize(ChatSessionManager.getInstance().getCurrentConversation().getSignature(),127).length());
        }
    }


    
    @Override
    protected void bindListeners() {        
        super.bindListeners();
        clearLayout.setOnClickListener(new SignatureSaveClickListener(this));
    }
}
