/*
 * Static helpers for the update screens: resource strings that fail soft, the forced-logout and
 * network-settings dialogs, short toasts, showing and hiding the soft keyboard, blank-string
 * tests, and the installed app's version name and code. The dialogs wire in this package's
 * listener classes, and showKeyboardDelayed hands its work to ShowKeyboardTask on a Timer.
 */
package com.nd.android.u.cloud.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.android.u.cloud.OapApplication;
import com.nd.android.u.oap.R;

import java.util.Timer;

public class PubUtil {
	


	/**
	 * Reads through the application context. Any exception, such as one for a missing id, is
	 * printed and null is returned, so callers may end up passing null on as a label.
	 */
	public static String getStringSafe(int id){
		String title = null;
		try {
			title = OapApplication.getAppContext().getResources().getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return title;
	}

	/**
	 * The dialog is not cancelable, and SearchKeyBlocker swallows the search key, so neither the
	 * back key nor the search key closes it. The OK button runs ForceLogoutListener.
	 */
	public static void showForceLogoutDialog(Activity activity) {
		new AlertDialog.Builder(activity)
		.setTitle("你被强制下线,请重新登录")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(getStringSafe(R.string.ok), new ForceLogoutListener(activity))
		.setCancelable(false)
		.setOnKeyListener(new SearchKeyBlocker())
		.show();
	}
	
	public static void showNetworkSettingDialog(Context ownerContext){
		AlertDialog.Builder builder = new AlertDialog.Builder(ownerContext);
		builder.setTitle(R.string.setting_network).setMessage(R.string.please_enable_network);
		// The neutral button only cancels the dialog, through CancelClickListener.
		builder.setPositiveButton(R.string.setting_network, new NetworkSettingListener(ownerContext))
			.setNeutralButton(R.string.cancel, new CancelClickListener())
			.create();
		builder.show();
	}
	
	/**
	 * A failed string lookup is caught and printed, and no toast appears.
	 */
	public static void showToast(Context context, int id) {
		try {
			Toast.makeText(context,
					context.getResources().getString(id),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null view is ignored; otherwise the keyboard is hidden for the view's window token.
	 */
	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken() ,0 );
		}
	}

	/**
	 * After the 100 ms delay, ShowKeyboardTask runs on the Timer's own background thread rather
	 * than the caller's.
	 */
	public static void showKeyboardDelayed(Context context, EditText editText) {
		Timer timer = new Timer();
		ShowKeyboardTask showKeyTask = new ShowKeyboardTask(context, editText);
		timer.schedule(showKeyTask, 100);
	}

	public static void showToastText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Treats null, "" and the literal text "null" as blank, but whitespace such as " " is not
	 * blank.
	 */
	public static boolean isBlank(String text){
		return text == null || "".equals(text) || text.equals("null");
	}

    /**
     * Yields "" when the package lookup fails or when versionName is null or empty.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo;
        String appVersion = "";
        try {
            pinfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            appVersion = pinfo.versionName;
            if (appVersion == null || appVersion.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
    
    /**
     * Yields 0 when the package lookup fails; the code it finds is logged at verbose level.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo;
        int versionCode = 0;
        try {
            pinfo = pm.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
            Log.v("PubFunction","versionCode: "+ versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
