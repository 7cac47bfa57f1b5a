/*
 * Drives deletion of one group member: setTarget stores the member and group, a click opens a
 * confirmation dialog, and confirming calls sendDeleteRequest. That method records the request
 * under a fresh sequence number, sends it, shows the progress dialog and arms a 12-second timer.
 * The timer's task posts that sequence number to the handler. The confirmation and timeout classes
 * in this package reach back into this listener through its package-visible members.
 */
package com.nd.android.u.cloud.ui.action;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.dialog.BaseEditDialog;
import com.nd.android.u.messaging.decouple.CommandSender;
import com.nd.android.u.ims.command.impl.AssemblyImsCmdImpl;

import java.util.Timer;

public class DeleteMemberClickListener implements View.OnClickListener{
	
	/**
	 * Package-visible so the timeout task can post to it from the timer thread.
	 */
	Handler handler;
	private BaseEditDialog dialog = null;
    private Context context;
    private ProgressDialog progressDialog;
    private long memberId;
    private long groupId;
    private String groupName;
    private Timer timer;
    
	public DeleteMemberClickListener(Context context, Handler handler,
			ProgressDialog progressDialog) {
		super();
		this.handler = handler;
		this.context = context;
		this.progressDialog = progressDialog;
	}
	
	final void sendDeleteRequest( )
	{
		// Cancelling the previous timer keeps an earlier request's timeout from firing once a new
		// request has been sent.
		if( timer != null )
		{
			timer.cancel( );
		}
    	int deleteSeq = AssemblyImsCmdImpl.getInstance( ).nextSeq( );
    	// The status map records "memberId,groupId" under the sequence number, e.g. member 5 in
    	// group 9 gives "5,9"; it is recorded before the send, as the answer may come back at once.
    	ChatSessionManager.getInstance( ).getStatusMap( ).put( deleteSeq, memberId + "," + groupId );
    	CommandSender.getInstance().sendStringIntLongInt( groupId + "", 0, memberId, deleteSeq );			
		timer = new Timer( );
		// The delay is 12000 ms, and the task posts an empty message whose what is deleteSeq.
		timer.schedule( new TimeoutTask( this, deleteSeq ), 12000 );
		 showProgress();
	}
	
	 
    private void showProgress() {
		if (this.progressDialog != null)
			this.progressDialog.show();
	}

	/**
	 * Must be called before the click, since sendDeleteRequest reads memberId and groupId, which
	 * stay 0 until set.
	 */
	public void setTarget( long id,long groupId,String groupName )
	{
		this.groupName = groupName;
		this.memberId = id;
		this.groupId = groupId;
	}
	
	public void onClick(View v) {
		dialog = new DeleteMemberDialog( this, context, "删除群成员" );
		dialog.create();
		dialog.show();		
	}    
   
}
