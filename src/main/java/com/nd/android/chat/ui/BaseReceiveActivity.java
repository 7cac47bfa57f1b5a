/*
 * Activity base that owns one broadcast receiver, registered on resume and removed on pause, which
 * listens for the SDK package name followed by ".msg". The receiver is built with this activity.
 * Most public callbacks are either empty hooks or call refreshTitle, refreshContent or onInitData,
 * and subclasses override those three to redraw or reload. onResume also redraws once and, in
 * debug sessions, checks the login.
 */
package com.nd.android.chat.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.chat.util.NetworkUtil;
import com.nd.android.u.chat.util.ToastUtil;
import com.nd.android.u.session.Session;

public class BaseReceiveActivity
      extends Activity
{

   /**
    * A new CommandReceiver replaces this on every registration.
    */
   protected CommandReceiver receiver = null;
   /**
    * Guards both directions, so the screen never registers twice or unregisters a receiver that is
    * not registered. Android throws in that second case.
    */
   protected boolean receiverRegistered = false;

   public BaseReceiveActivity()
   {
      super();
   }

   public void onMessageAdded()
   {}

   public void onMessageRemoved()
   {}

   public void refreshTitle()
   {}
   
   public void refreshContent()
   {}
   
   public void onGroupChanged()
   {}
   
   public void onFriendChanged()
   {}

   public void onPushEvent()
   {}

   public void onSyncEvent()
   {}


   public void onStatusEvent()
   {}

   public void onNoticeEvent()
   {}
   
   /**
    * Default handling ignores the bundle and only reloads through onInitData.
    */
   public void onReceived(Bundle data)
   {
      onInitData();
   }
   
   /**
    * Does nothing unless the bundle has "code". 200 reports that the join request was sent and
    * awaits admin approval. 201 reports that joining succeeded. Any other code reports failure.
    */
   public void handleJoinResult(Bundle data){
		if(data.containsKey("code")){
         int code = data.getInt("code");
         switch(code)
         {
            case 200:				
				ToastUtil.show(this, String.format("加入群请求已送出，请耐心等待管理员验证"));
				break;
			case 201:
				ToastUtil.show(this, String.format("加入群成功"));
				break;
			default:
				ToastUtil.show(this, "加入群失败");
				break;
		         }
		}
		
	}

   public void onRefresh(Bundle data){
	   refreshTitle();
	   refreshContent();
   }
   
   public void onInitData()
   {}
   
   public void onExtras(Bundle bundle)
   {}
   
   public void onResumeData(Bundle bundle){
	   refreshContent();
	   refreshTitle();

   }

   public void onSetup()
   {}

   /**
    * Order is title, then content, then the onInitData reload.
    */
   public void refreshAll()
   {
   	refreshTitle();
   	refreshContent();
   	onInitData();
   }
      
   public void onListChanged()
   {
   	refreshContent();
   }
   
   public void onDraftChanged()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   public void onStateChanged()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   public void onSystemEvent()
   {}
   
   public void onNewMessage()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   public void onGroupUpdated()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   public void onSessionUpdated()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   public void onUserUpdated()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   public void onTitleChanged()
   {
   	refreshTitle();
   }
   
   public void onContactChanged()
   {
   	refreshTitle();
   	refreshContent();
   }
   
   /**
    * Command 12000 (a send result arrived). Not Activity.onContentChanged, which setContentView
    * calls before the views are looked up.
    */
   public void onContentRefreshed()
   {
   	refreshContent();
   }
   
   public void checkLogin(){
	   NetworkUtil.checkLogin(this);
   }

   @Override
   protected void onPause()
   {
      super.onPause();

      unregisterMsgReceiver();
   }

   @Override
   public void onResume()
   {
	   super.onResume();
	   registerMsgReceiver();
	   refreshTitle();
	   refreshContent();
	   
	   // checkLogin runs only when the session reports debug mode.
	   if(Session.getInstance().isDebug()){
		   checkLogin();
	   }
   }
   
   public void onCleanup() {
   }

   /**
    * Command 31 is the refresh sent when messages arrive or are removed; it reloads like onInitData.
    */
   public void onHookR()
   {
      onInitData();
   }

   public void onHookY()
   {}

   public void onHookX()
   {}

   public void onHookZ()
   {}

   public void onHookW()
   {}

   public void onStatusNotified()
   {}

   public void onDataReloaded()
   {}

   /**
    * Does nothing when not registered, so subclasses may call it again after super.onPause.
    */
   protected void unregisterMsgReceiver()
   {
      if(receiverRegistered)
      {
         unregisterReceiver(receiver);
         receiverRegistered = false;
      }
   }

   /**
    * Does nothing when already registered, so overlapping onResume calls from subclass and base
    * register only once.
    */
   protected void registerMsgReceiver()
   {
      if(!receiverRegistered)
      {
         receiver = new CommandReceiver(this);

         IntentFilter filter = new IntentFilter();
         // The filter has a single action: the SDK package name with ".msg" appended.
         filter.addAction(ChatSdk.getPackageName() + ".msg");
         registerReceiver(receiver, filter);

         receiverRegistered = true;
      }
   }

}
