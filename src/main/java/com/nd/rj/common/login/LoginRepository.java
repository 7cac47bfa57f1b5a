/*
 * Single entry point for account work. It turns replies from UapAccountApi and OapAccountApi into
 * UserAccount fields and stores accounts through UserDao and the USERINFO table. Each network
 * method clears replyMsg and lets the API fill a JSON reply buffer. It parses that reply only on
 * success and otherwise copies the raw reply into replyMsg, then returns the API's code. The
 * singleton is built once from the first context, which also opens the config database.
 */
package com.nd.rj.common.login;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.u.oap.R;
import com.nd.rj.common.dbhelper.DbAccess;
import com.nd.rj.common.login.db.UserDao;
import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.login.network.OapAccountApi;
import com.nd.rj.common.login.network.UapAccountApi;
import com.nd.rj.common.login.db2.ConfigDbHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRepository {
	private static LoginRepository instance;
	private Context context;
	private DbAccess dbHelper;
	
	private LoginRepository(Context context) {
		dbHelper = ConfigDbHelper.getInstance();
		// Opens the configuration database once, on the application context, before any query
		// runs.
		dbHelper.createDatabase(context.getApplicationContext(), null);
		this.context = context;
	}


	/**
	 * Later calls ignore their context argument; the first caller's context is kept for network
	 * calls and resource strings.
	 */
	public static LoginRepository getInstance(Context context) {
		if (instance == null) {
			instance = new LoginRepository(context);
		}
		return instance;
	}

    private String fetchNickname(long uid,String sid) {
        String nickname = null;
        StringBuilder replyjson = new StringBuilder();

        // Yields null on any non-zero result from getUserInfo or a reply without a nickname.
        if (UapAccountApi.getInstance(this.context).getUserInfo(uid,sid,replyjson) == 0) {
            try {
                JSONObject json = new JSONObject(replyjson.toString());
                nickname = json.getString("nickname");
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return nickname;
    }
	
	/**
	 * On success the reply sets extra (uap_sid), uid (uap_uid), the oap uid and the unit id, the
	 * nickname is fetched with that uid and sid, and the account is saved; the returned code is
	 * then saveUser's result.
	 */
	public int loginUap(int requestType, UserAccount user, StringBuilder replyMsg) {
		replyMsg.delete(0, replyMsg.length());
		StringBuilder replyjson = new StringBuilder();
		int errid = OapAccountApi.getInstance(this.context).login(user.getUserName(),
				user.getPassword(), user.getUnitId(), user.getOapUid(), replyjson);
		if (errid == 0) {
            try {
                JSONObject json = new JSONObject(replyjson.toString());                
                user.setExtra(json.getString("uap_sid"));
                user.setUid(json.getLong("uap_uid"));
                user.setOapUid(json.getLong("uid"));
                user.setUnitId(json.getInt("unitid"));
                
                // A second network request; if it fails, the existing nickname is kept and the
                // login still succeeds.
                String nickname = fetchNickname(user.getUid(),user.getExtra());
                if (!TextUtils.isEmpty(nickname))
                    user.setNickName(nickname);
                
                errid = UserDao.getInstance().saveUser(user);
            } 
            catch (JSONException e) {
                e.printStackTrace();
                // A reply missing any expected key turns a successful login into this error, and
                // fields set before the missing key stay on the user object.
                errid = R.string.nd_json_error;
            }
		} else {
	        replyMsg.append(replyjson);
		}
		return errid;
	}

    public int verifyCode(int type,String phoneNum, String securityCode,String password, String unitId, StringBuilder replyMsg)  {
	    replyMsg.delete(0,replyMsg.length());	    
	    StringBuilder replyjson = new StringBuilder();
	    int errid = UapAccountApi.getInstance(this.context).registerPhone(type, phoneNum, securityCode,password,unitId,replyjson);
	    // This API reports success as 1, which is mapped to 0, and the nested msg.binderr text is
	    // passed back in replyMsg. 204 becomes the localized wrong-code message, and any other
	    // code passes the raw reply through.
	    if (errid == 1) {
	        errid = 0;
            try {
                JSONObject json = new JSONObject(replyjson.toString());
                if (json != null) {
                    json = new JSONObject(json.getString("msg"));
                    replyMsg.append(json.getString("binderr"));                    
                }
            } 
            catch (JSONException e) {
                // On malformed JSON the result stays 0 and replyMsg may be left empty.
                e.printStackTrace();
            }	        
	    }
        else if (errid == 204) {
            replyMsg.append(context.getString(R.string.nd_code_wrong));
        }
        else {
	        replyMsg.append(replyjson);
	    }
        
	    return errid;		
	}
	
	/**
	 * Unlike the other calls, the raw reply is copied into replyMsg whatever the result.
	 */
	public int requestCode(int type,String phoneNum,String flag,StringBuilder replyMsg)  {
	    replyMsg.delete(0,replyMsg.length());
	    StringBuilder replyjson = new StringBuilder();
	    int errid = UapAccountApi.getInstance(this.context).sendVerifyCode(type,phoneNum,flag,replyjson);	    
	    replyMsg.append(replyjson);
	    
	    return errid;		
	}
	
	public int saveUser(UserAccount user) {
	    return UserDao.getInstance().saveUser(user);
	}

	public UserAccount findUser(String userName) {
		return UserDao.getInstance().getUserByName(userName);
	}
	
	/**
	 * Rows come newest LAST_LOGIN_DT first; an empty table or a null cursor gives an empty list,
	 * never null.
	 */
	public ArrayList loadAllUsers() {
	    ArrayList users = new ArrayList();
	    
	    Cursor cursor = dbHelper.query("select * from USERINFO order by LAST_LOGIN_DT desc");	        
	    try {
	        if (cursor != null && cursor.getCount() > 0) {
    	        UserAccount user;
    	        while (cursor.moveToNext()) {
    	            user = new UserAccount();
    	            user.fillFromCursor(cursor);
    	            users.add(user);
    	        }
	        }
	    }
		finally {
		    ConfigDbHelper.closeCursor(cursor);
		}
	    
		return users;
	}
	
	public void removeUser(long uid) {
	    UserDao.getInstance().deleteUser(uid);
	}

	/**
	 * Registers an account; on success the reply's sid, uid and username overwrite the user's
	 * fields, but unlike loginUap nothing is saved here.
	 */
	public int loginServer(int type,UserAccount user,StringBuilder replyMsg) {
        replyMsg.delete(0,replyMsg.length());
        StringBuilder replyjson = new StringBuilder();
        
        int errid = UapAccountApi.getInstance(this.context).registerUser(type,
            user.getUserName(),user.getPassword(),user.getNickName(),replyjson);
        if (errid == 0) {
            try {
                JSONObject json = new JSONObject(replyjson.toString());                
                user.setExtra(json.getString("sid"));
                user.setUid(json.getLong("uid"));
                user.setUserName(json.getString("username"));
            } 
            catch (JSONException e) {
                e.printStackTrace();
                errid = R.string.nd_json_error;
            }
        } 
        else {
            replyMsg.append(replyjson);
        }

        return errid;

	}

	public UserAccount getCurrentUser() {
		return UserDao.getInstance().getCurrentUser();
	}
	
}
