/*
 * Wipes local account data when the clear-account dialog is confirmed. It clears the database,
 * flushes the chat cache, logs out and deletes the app's directory on external storage, then sends
 * message 1 to the owner's handler and cancels the dialog.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import com.nd.android.config.AppConfig;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.classes.LoginManager;
import com.nd.android.u.cloud.update.text.CommonUtil;

import java.io.File;

class ClearAccountClickListener implements DialogInterface.OnClickListener
{
	final ClearAccountDialog owner;
	
	ClearAccountClickListener(ClearAccountDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String tag = "ClearAccountDialog";
		Log.v(tag, "清空全部数据");
		
		{
			{
				//---清理数据库
				OapApplication.getDbHelper().clearAll();
			}
			
			//---清除缓存
			{
				ChatSdk.flushCache();
			}
		}
		
		//---退出登录
		{
			LoginManager.getInstance().logout();
		}
		
	
		//---清除附件
		{
			File tempDir = new File(Environment.getExternalStorageDirectory(), AppConfig.path);
			CommonUtil.deleteDirectory(tempDir);
		}
		
		// The handler is optional; without one the wipe still happens but nothing is notified.
		if (null != owner.handler)
		{
			owner.handler.sendEmptyMessage(1);
		}
		
		dialog.cancel();
	}
}
