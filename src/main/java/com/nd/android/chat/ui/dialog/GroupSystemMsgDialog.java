/*
 * Shows a group system message in a dialog with a single close button. The constructor inflates
 * the layout and wires the button. It then puts the message's url field into the content view and
 * lets bindRequest decide whether the reject section shows. handler is package-private and not set
 * by the constructor, so it stays null unless a caller assigns it.
 */
package com.nd.android.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.util.TextUtil;
import com.nd.android.u.oap.R;

/**
 * 群系统消息
 *
 */
public class GroupSystemMsgDialog  extends AlertDialog.Builder{
	
	final String tag="AddFriendConfirmDialog";
	private Context context;
	private TextView contentView;
	private LinearLayout rejectLayout;
	private EditText rejectEdit;
	private String title="群系统消息";
	
	Handler handler;
	
	public GroupSystemMsgDialog(Context context, ImsMessage message) {
		super(context);
		this.context = context;

		setView(createView());
		addCloseButton();
		
		// contentView is set only after createView has run, because createView is what looks it
		// up.
		contentView.setText(message.getUrl());
		
		bindRequest(message);
		
	}

	public View createView() {
		
		this.setTitle(title);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View addfriendConfirmDialogView = inflater.inflate(R.layout.group_system_msg_dialog, null);
		
		contentView = (TextView) addfriendConfirmDialogView.findViewById(R.id.group_system_msg_tx_content);
		rejectLayout = (LinearLayout) addfriendConfirmDialogView.findViewById(R.id.group_system_dialog_layout_reject);
		rejectEdit = (EditText) addfriendConfirmDialogView.findViewById(R.id.group_system_dialog_edit_reject);
		
		return addfriendConfirmDialogView;
	}
	
	/**
	 * 绑定数据
	 * @param message
	 */
	public void bindRequest(ImsMessage message){	
		// The reject section shows only for a message with status 0, sub-status 0 and event type
		// 10008; it then repeats the formatted url text in the reject box. Any other message hides
		// the section.
		if(message.getStatus()==0 && message.getSubStatus()==0 
				&& message.getEventType() == 10008){
			rejectLayout.setVisibility(View.VISIBLE);
			rejectEdit.setText(TextUtil.format(message.getUrl()));		
		}else{
			rejectLayout.setVisibility(View.GONE);
		}
	}
		
	
	public void addCloseButton(){
		this.setNegativeButton("关闭", new GroupSystemMsgOkListener(this));
	}
		
}
