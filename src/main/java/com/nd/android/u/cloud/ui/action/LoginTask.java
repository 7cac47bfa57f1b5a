/*
 * Runs the identity switch on a background thread started by IdentityClickListener. It first wakes
 * any waiter on the owner. If the session is connected, it resets the message sender and chat
 * session manager and then blocks until this task is notified. If the owner's activity is still
 * alive, it may refresh targetId from the bound users, and then it sends the custom message for
 * targetType and targetId.
 */
package com.nd.android.u.cloud.ui.action;

import android.util.Log;

import com.nd.android.u.chat.group.MessageSender;
import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.facade.CloudFacade;
import com.nd.android.http.HttpException;
import com.nd.android.u.session.Session;

import java.util.ArrayList;

import org.json.JSONException;

public class LoginTask implements Runnable{
    /**
     * 异步登录
     * */
	final IdentityClickListener owner;

	public LoginTask(IdentityClickListener owner){
		this.owner = owner;
	}

	/**
	 * An interrupt ends the wait early; it is only logged, and run goes on.
	 */
	private void waitForInit( ){
		Log.v("IdentityonclickListener", "MyinitLoginTask is wait");
		try{
			synchronized (this) {
				this.wait();
			}
		} catch (InterruptedException e) {
			Log.e("IdentityonclickListener", "MessageReceiveClient is wait Exception");
		}
	}
	
	@Override
	public void run()
	{
		this.owner.notifyWaiter();
		if(Session.getInstance().isConnected()){
			MessageSender.getInstance().reset();
			ChatSessionManager.getInstance().reset();
			waitForInit();
        }
		if(!this.owner.activity.isFinishing()){
			// 需要重新获取身份
			if(this.owner.needInit) {
				this.owner.needInit=false;
				ArrayList profilelist = null;
				try {
					// If getBindUsers throws, profilelist stays null and targetId keeps its
					// earlier value.
					profilelist = CloudFacade.getInstance().getBindUsers(-1);
					ChatSessionManager.getInstance().setConversations( profilelist );
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(profilelist!=null){
					// The first profile whose unit id equals targetType wins. For example, with
					// targetType 3 and profiles of units 2 and 3, the second profile's uid becomes
					// targetId.
					for(int i=0;i<profilelist.size();i++){
						UserProfile profile =(UserProfile)profilelist.get(i);
						if(profile.getUnitId() == this.owner.targetType){
							this.owner.targetId =  profile.getUid();
							break;
						}
					}
				}
			}
			Log.d("IdentityonclickListener", String.format("%s,%s",this.owner.targetType , this.owner.targetId));
			MessageSender.getInstance().sendCustom(this.owner.targetType + "",this.owner.targetId + "", 1, 2);
		}
	}

}
