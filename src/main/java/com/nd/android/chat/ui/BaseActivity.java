/*
 * Adds chat notification and orientation handling to each screen's lifecycle on top of
 * BaseReceiveActivity. onCreate hands the saved state to initContent. Pause, resume and stop
 * switch the shared ChatKeywordState notify and sound flags. Resume locks the screen to portrait
 * unless ChatConfig.landscape is set.
 */
package com.nd.android.chat.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.flurry.android.ap;
import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.ChatConfig;
import com.nd.android.u.chat.session.ChatKeywordState;

public class BaseActivity
      extends BaseReceiveActivity
{

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      initContent(savedInstanceState);
   }
   
   /**
    * Returning false tells a subclass that calls super to stop its own setup, as
    * ChatActivity.initContent does.
    */
   protected boolean initContent(Bundle savedInstanceState)
   {
   	return true;
   }
   
   @Override
   protected void onDestroy()
   {
      ChatKeywordState.getInstance().setNotifyEnabled(false);
      super.onDestroy();
   }

   protected void initLayout()
   {}

   protected void bindListeners()
   {}

   protected void loadData()
   {}

   @Override
   protected void onPause()
   {
   	ChatKeywordState.getInstance().setNotifyEnabled(true);
   	ChatKeywordState.getInstance().setSoundEnabled(false);
      super.onPause();
      // super.onPause has already unregistered the receiver, and the receiverRegistered guard
      // makes this second call do nothing.
      unregisterMsgReceiver();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      ChatKeywordState.getInstance().setNotifyEnabled(false);
      ChatKeywordState.getInstance().setSoundEnabled(false);
      // super.onResume has already registered the receiver, so the guard makes this call do
      // nothing.
      registerMsgReceiver();
      if (!ChatConfig.landscape)
      {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      else
      {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }
   }

   @Override
   protected void onStart()
   {
   	super.onStart();
   	ap.a(this, AppConfig.flurryKey);
   }
   @Override
   protected void onStop()
   {
   	super.onStop();
   	// onPause leaves notify set to true, so a normal pause-then-stop turns sound on. If notify was
   	// cleared in between, sound stays off. Notify is cleared in both cases.
   	if(ChatKeywordState.getInstance().isNotifyEnabled()){
   		ChatKeywordState.getInstance().setSoundEnabled(true);
   	}else{
   		ChatKeywordState.getInstance().setSoundEnabled(false);
   	}
   	ChatKeywordState.getInstance().setNotifyEnabled(false);
   	ap.a(this);
   }
   
}
