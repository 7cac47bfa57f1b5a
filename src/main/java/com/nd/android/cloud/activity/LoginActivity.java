/*
 * Runs the account login screen. init sets a title-less window and the layout, then initViews3
 * finds the fields, attaches click handlers and text watchers, restores the repository's current
 * user, and registers the listener and interceptor with LoginCallbacks. doLogin resolves the typed
 * name against stored accounts, encrypts a newly typed password and starts LoginTask. The register
 * and forgot-password pages open through ACTION_VIEW intents, and onActivityResult copies a
 * returned username and password into the fields.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.config.AppConfig;
import com.nd.android.u.cloud.ui.base.LoginBaseActivity;
import com.nd.android.u.oap.R;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.rj.common.login.LoginCallbacks;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.login.view.UserPopupWindow;
import com.nd.rj.common.util.CommonUtils;

public class LoginActivity extends LoginBaseActivity {
	RelativeLayout rootLayout;

	int loginAppId = 0;
	UserAccount currentUser = null;
	/**
	 * Set only when the password field holds a stored account's placeholder. doLogin then keeps
	 * that account's stored credentials instead of encrypting the field text.
	 */
	String savedPassword = null;
	private Button loginButton; // 普通登录
	private Button registerButton; // 普通注册
	private Button forgetPasswordButton;
	private ImageView dropDownButton;
	protected LinearLayout dropDownLayout;

	private Bundle switchUserArgs;

	/**
	 * fillAccount saves the account to the repository only when this is true. initViews3 calls
	 * fillAccount while it is still false.
	 */
	private boolean firstLoad = false; // 是否是第一次登录，如果是，则将账号信息保存到本地

	UserPopupWindow userDropDownPopup = null; // 用户登录历史下拉框

	private TextWatcher passwordWatcher = new LoginBlankTextWatcher(this);
	private View.OnClickListener loginClick = new LoginFirstClickListener(this);
	private View.OnClickListener extraClick = new LoginOpenClickListener(this);
	private View.OnClickListener forgetPasswordClick = new LoginForgetClickListener(this);
	private View.OnClickListener registerClick = new LoginSecondClickListener(this);
	private TextWatcher savedPasswordWatcher = new SavedPasswordTextWatcher(this);
	private TextWatcher accountWatcher = new AccountTextWatcher(this);
	private View.OnClickListener dropDownClick = new LoginServerDialogClickListener(this);

	/**
	 * Dispatches a null account to LoginCallbacks; the back key calls this.
	 */
	final void clearSavedLogin() {
		LoginCallbacks.dispatchLogin((UserAccount) null);
	}

	/**
	 * 恢复指定帐号的信息
	 */
	void fillAccount(UserAccount info) {
		usernameEdit.setText(info.getUserName());

		usernameEdit.addTextChangedListener(accountWatcher);

		// A stored password is never shown. The field gets seven asterisks, the real value goes
		// into savedPassword, and the saved-password watcher is attached after the placeholder is
		// set.
		if (info.isSaveAccount()) {
			passwordEdit.setText("*******");
			savedPassword = info.getPassword();
			passwordEdit.addTextChangedListener(savedPasswordWatcher);
		} else {
			savedPassword = null;
		}

		// 如果是第一次登陆则更新一下数据
		if (firstLoad) {
			LoginRepository.getInstance(this).saveUser(info);
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews3() {
		rootLayout = (RelativeLayout) findViewById(R.id.linearLayout1);
		loginButton = (Button) findViewById(R.id.login);
		registerButton = (Button) findViewById(R.id.regist);
		forgetPasswordButton = (Button) findViewById(R.id.tvForgetPassword);

		usernameEdit = (EditText) findViewById(R.id.etAccount);

		passwordEdit = (EditText) findViewById(R.id.etPassword);
		// This watcher is attached before fillAccount fills the fields, so restoring a saved
		// account also triggers it.
		passwordEdit.addTextChangedListener(passwordWatcher);

		// 下拉三角符号的选择账号
		dropDownButton = (ImageView) findViewById(R.id.btn_drop_down);
		dropDownLayout = (LinearLayout) findViewById(R.id.icon_down_layout);

		loginButton.setOnClickListener(loginClick);
		registerButton.setOnClickListener(registerClick);
		forgetPasswordButton.setOnClickListener(forgetPasswordClick);
		dropDownButton.setOnClickListener(dropDownClick);
		dropDownLayout.setOnClickListener(dropDownClick);
		loginAppId = 95;
		currentUser = LoginRepository.getInstance(this).getCurrentUser();

		// The switch-user bundle is built only when a current user exists; otherwise
		// switchUserArgs stays null.
		if (currentUser != null) {
			fillAccount(currentUser);
			firstLoad = false;

			switchUserArgs = new Bundle();
			switchUserArgs.putSerializable("USER", currentUser);
			switchUserArgs.putBoolean("CAN_SWITCH_USER", true);
			switchUserArgs.putBoolean("LOCAL_SWITCH_USER", false);
			switchUserArgs.putInt("APPID", 95);
		}

		// 登录结果监听与登录拦截（保存登录信息并加载用户数据）每次都要注册，首次登录时也不例外
		LoginCallbacks.setLoginListener(loginListener);
		LoginCallbacks.setInterceptor(loginCallback);
	}

	/**
	 * 进入登录流程
	 */
	final void doLogin() {
		// With no network, only a toast is shown and nothing is sent.
		if (CommonUtils.isNetworkAvailable(this)) {

			if (currentUser == null) {
				currentUser = new UserAccount();
			}

			String username = usernameEdit.getText().toString().trim();
			// If the typed name differs from the current account, a stored account with that name
			// replaces it. Otherwise the name is set on the current object, and its uid and unit
			// id are reset to 0. Example: current "a", typed "b", none stored gives name "b", uid
			// 0, unit 0.
			if (!username.equals(currentUser.getUserName())) {
				UserAccount userTmp = LoginRepository.getInstance(this).findUser(username);
				if (userTmp != null) {
					currentUser = userTmp;
				} else {
					currentUser.setUserName(username);
					currentUser.setOapUid(0L);
					currentUser.setUnitId(0);
				}
			}

			String password = passwordEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(currentUser.getUserName()) && !TextUtils.isEmpty(password)) {
				// Only a freshly typed password is RSA-encrypted with AppConfig.rsaModulus and
				// hashed to upper-case MD5. When savedPassword is set, the account's stored values
				// are kept and the asterisk text is never used.
				if (savedPassword == null) {
					currentUser.setPassword(LoginUtils.rsaEncrypt(password,
							AppConfig.rsaModulus, "10001"));
					currentUser.setPasswordMd5(LoginUtils.md5Upper(password));
				}
				// Marks the account as saved, so a later fillAccount restores it with the password
				// placeholder.
				currentUser.setSaveAccount(true);

				PubUtil.hideKeyboard(this, usernameEdit);
				PubUtil.hideKeyboard(this, passwordEdit);

				LoginTask task = new LoginTask(this, this, R.string.nd_login_logining);
				task.execute();
			} else {
				LoginUtils.showToast(this, R.string.nd_empty_account);
			}
		} else {
			Toast.makeText(this, "请连接网络后再尝试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 打开注册页面
	 */
	final void openRegisterPage() {
		Uri uri = Uri.parse(AppConfig.registerUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * 打开忘记密码页面
	 */
	final void openForgetPage() {
		Uri uri = Uri.parse(AppConfig.getPassUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * 初始化窗口
	 */
	@Override
	public boolean init(Bundle bundle) {
		boolean b = super.init(bundle);
		if (b) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.common_login);
			initViews3();
		}

		// The view is built only when the base init succeeded, yet true is returned either way.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with extras and a non-empty USERNAME fills the fields. A missing intent,
		// missing extras or an empty name all show the same toast.
		if (resultCode == RESULT_OK) {
			// 获取返回的用户和密码内容，并更新显示
			if (null != data) {
				Bundle accountBundle = data.getExtras();
				if (null != accountBundle) {
					String username = accountBundle.getString("USERNAME");
					String password = accountBundle.getString("PASSWORD");

					if (TextUtils.isEmpty(username)) {
						LoginUtils.showToast(this, R.string.nd_empty_username_password);
					} else {
						usernameEdit.setText(username);
						passwordEdit.setText(password);
					}
				} else {
					LoginUtils.showToast(this, R.string.nd_empty_username_password);
				}
			} else {
				LoginUtils.showToast(this, R.string.nd_empty_username_password);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the login and closes the popup. Menu first hides the account drop-down, then
		// toggles the menu popup. Every key still reaches the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			clearSavedLogin();
			dismissPopupWindow();
			break;
		case KeyEvent.KEYCODE_MENU:
			// 如果下拉组件正在显示，则先将其隐藏
			if (userDropDownPopup != null && userDropDownPopup.isShowing()) {
				userDropDownPopup.dismiss();
			}

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showMenuPopup();
			}
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once the layout has been measured. The drop-down icon takes the account field's
		// measured height and, when the field has a right compound drawable (index 2), that
		// drawable's intrinsic width.
		if (dropDownButton.getVisibility() == View.VISIBLE) {
			// 调整图标大小，使其与EditText大小一致
			int height = usernameEdit.getMeasuredHeight();
			ViewGroup.LayoutParams lp = dropDownButton.getLayoutParams();
			Drawable[] drawables = usernameEdit.getCompoundDrawables();

			lp.height = height;
			if (drawables[2] != null) {
				lp.width = drawables[2].getIntrinsicWidth();
			}
			dropDownButton.setLayoutParams(lp);
		}
	}
}
