/*
 * Wraps the login library for the app. It verifies an account, logs in with a ticket and stores
 * the returned account fields, sets the account API's base URL, reads the current user, and
 * deletes saved users or a saved password. The instance is created on the first getInstance call.
 */
package com.nd.android.u.cloud.classes;

import android.content.Context;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.db.UserDao;
import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.login.network.OapAccountApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private static LoginManager instance = null;
	
	/**
	 * 获取登录控制类的全局单例
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}
	
	/**
	 * 验证帐号
	 * @param usr  包含用户帐号，密码信息的UserAccount对象
	 * @return 验证结果码
	 */
	public int verifyAccount(UserAccount usr) {
		StringBuilder errMsg = new StringBuilder();
		// The error text collected in errMsg is not returned; callers get only the code.
		int errCode = LoginRepository.getInstance(OapApplication.getAppContext()).loginUap(95, usr, errMsg);
		
		return errCode;
	}
	
	/**
	 * 使用临时的ticket登录
	 * @param usr    UserAccount对象
	 * @param appId  应用ID
	 * @param ticket ticket值
	 * @return 成功，返回0; 出错，返回相应错误码
	 */
	public int loginWithTicket(UserAccount usr, int appId, long ticket) {
		StringBuilder accountInfoJson = new StringBuilder();
		int errCode = OapAccountApi.getInstance(OapApplication.getAppContext()).login(usr.getUserName(), usr.getPassword(), appId, ticket, accountInfoJson);
		
		// Only a zero code leads to parsing. The session id, both user ids and the unit id are
		// copied into usr, and the result then becomes saveUser's return value.
		if (errCode == 0) {
			
			try {
				JSONObject json = new JSONObject(accountInfoJson.toString());
				usr.setExtra(json.getString("uap_sid"));
				usr.setUid(json.getLong("uap_uid"));
				usr.setOapUid(json.getLong("uid"));
				usr.setUnitId(json.getInt("unitid"));
				errCode = UserDao.getInstance().saveUser(usr);
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON parse failure returns a string resource id as the error code, so the
				// caller sees a non-zero result.
				errCode = R.string.nd_json_error;
			}
		}
		return errCode;
	
	}
	
	public void saveToken(Context context,String baseUrl){
		OapAccountApi.getInstance(context).setBaseUrl(baseUrl);
	}
	
	/**
	 * 获得当前登录账号信息
	 * @return 用户信息
	 */
	public UserAccount getCurrentAccount() {
		// The fully qualified name is needed because this class has the same simple name as the
		// library's LoginManager.
		return com.nd.rj.common.login.LoginManager.getInstance().getCurrentUser(OapApplication.getAppContext());
	}
	
	/**
	 * 退出登录
	 */
	public void logout() {
		// Logging out removes every saved user, not only the current one.
		UserDao.getInstance().deleteAllUsers();
	}
	
	public void clearCurrentSession() {
		// The password is cleared only when session login info exists; otherwise the method does
		// nothing.
		if (ChatSessionManager.getInstance().getLoginInfo() != null)
			UserDao.getInstance().clearSavedPassword(ChatSessionManager.getInstance().getLoginInfo().getUid());
	}
}
