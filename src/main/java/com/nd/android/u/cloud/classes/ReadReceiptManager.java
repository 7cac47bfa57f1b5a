/*
 * Saves a list of user tags one by one through the preference-service DAO, which is taken from the
 * service locator when the single shared instance is created at class load.
 */
package com.nd.android.u.cloud.classes;

import com.nd.android.cloud.bean.UserTag;
import com.nd.android.u.cloud.dao.SettingDao;
import com.nd.android.u.cloud.dao.SmsDao;
import com.nd.android.u.cloud.database.CloudServiceLocator;

import java.util.List;

public class ReadReceiptManager {
	private static ReadReceiptManager instance = new ReadReceiptManager();
	private SettingDao recordDao;
	private SmsDao classDao;
	
	private ReadReceiptManager() {
		recordDao = CloudServiceLocator.getInstance().getPreferenceService();
		classDao =  CloudServiceLocator.getInstance().getPhotoService();
		
	}

	public static ReadReceiptManager getInstance() {
		return instance;
	}

	public void sendReadReceipts(List messages) {
		// A null list is ignored; every item must be a UserTag, or the cast throws.
		if (messages != null) {
			for (UserTag message : (List<UserTag>) messages) {
				recordDao.saveTag(message);
			}
		}

	}
	
}
