/*
 * Plugs into the shared login module at two points. Before login, allowLogin stores the account in
 * ChatSessionManager, resets the session's sync timestamp and reload flag, refreshes the chat user
 * and has the activity load the user's data, refusing the login only when that load throws
 * HttpException. After login, onLoginDone wipes the data that each CloudServiceLocator service and
 * the chat SDK hold for the account's OAP uid, and removes a conversation folder on external
 * storage when that uid is the current conversation id.
 */
package com.nd.android.u.cloud.ui.base;

import android.os.Environment;

import com.nd.android.config.AppConfig;
import com.nd.android.http.HttpException;
import com.nd.android.u.chat.ChatSdk;
import com.nd.android.u.cloud.ChatSetup;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.database.CloudServiceLocator;
import com.nd.android.u.cloud.update.text.CommonUtil;
import com.nd.android.u.session.Session;
import com.nd.rj.common.login.LoginInterceptor;
import com.nd.rj.common.login.db.UserDao;
import com.nd.rj.common.login.model.UserAccount;

import java.io.File;

class LoginBaseLoginCallback implements LoginInterceptor {
	final LoginBaseActivity activity;
	
	LoginBaseLoginCallback( LoginBaseActivity loginBaseActivity) {
		activity=loginBaseActivity;
	}

	@Override
	public boolean allowLogin(UserAccount userAccount) {		
		// Accounts that are null or lack an OAP uid or unit id skip all the setup below and are
		// let through.
		if (userAccount == null || userAccount.getOapUid() == 0 || userAccount.getUnitId() == 0) {
			return true;
		}

		ChatSessionManager.getInstance().setLoginInfo(userAccount);
		
		// Overwrites the info set just above with the stored account that UserDao finds for the
		// same uid.
		ChatSessionManager.getInstance().setLoginInfo(UserDao.getInstance().getUserByUid(userAccount.getUid()));

		// 重置时间戳标志
		Session.getInstance().setLastSyncTime(System.currentTimeMillis());

		// 刷新要求重置
		Session.getInstance().setNeedReload(false);

		ChatSetup.updateChatUser();
		// An HttpException while loading user data is the only path that returns false and blocks
		// the login; the session changes made above stay in place.
		try {
			activity.initUserData(userAccount);

		} catch (HttpException e) {

			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	public void onLoginDone(UserAccount userAccount) {
		if (userAccount != null) {
			
			// Every clear call below is keyed by the OAP uid, not by getUid().
			long uid = userAccount.getOapUid();
			CloudServiceLocator.getInstance().getSearchService().clearUserData(uid);	 
			CloudServiceLocator.getInstance().getAccountService().clearUserData(uid);
			CloudServiceLocator.getInstance().getNotificationService().clearUserData(uid);
			CloudServiceLocator.getInstance().getMessageService().clearUserData(uid);
			CloudServiceLocator.getInstance().getFileService().clearUserData(uid);
			CloudServiceLocator.getInstance().getRowMapper().clearUserData(uid);		
			CloudServiceLocator.getInstance().getLocationService().clearUserData(uid);
			CloudServiceLocator.getInstance().getPreferenceService().clearUserData(uid);
			CloudServiceLocator.getInstance().getRequestService().clearUserData(uid);
			CloudServiceLocator.getInstance().getCacheService().clearUserData(uid);
			CloudServiceLocator.getInstance().getAvatarService().deleteByUser(uid);
			CloudServiceLocator.getInstance().getStatisticsService().clearUserData(uid);
			CloudServiceLocator.getInstance().getPhotoService().clearUserData(uid);
			CloudServiceLocator.getInstance().getTaskService().clearUserData(uid);
			CloudServiceLocator.getInstance().getContactService().clearUserData(uid);
			
			ChatSdk.clearUserData(uid);	
			
			File sdDir = Environment.getExternalStorageDirectory();
			
			// The folder is external storage root, then AppConfig.path, a slash and the
			// conversation name; it is deleted only when the uid equals the current conversation
			// id.
			if(uid==ChatSessionManager.getInstance().getConversationId()){
				String name=ChatSessionManager.getInstance().getConversationName();
				CommonUtil.deleteDirectory(new File(sdDir, AppConfig.path+"/"+name)); 
			}
			
		
			
		}
	}
}
