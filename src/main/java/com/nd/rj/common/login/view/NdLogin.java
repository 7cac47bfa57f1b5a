/*
 * Login screen that takes an account name and password, encrypts a newly typed password and starts
 * LoginTask. Launch extras set its first state: APPID, a serialized USER account to prefill,
 * REGIST_MOBILE 101 for the mobile layout, CAN_SWITCH_USER to allow changing the account, and
 * LOCAL_SWITCH_USER to store picked accounts. The listener objects are created with this activity
 * as their argument. The action methods and several fields are package-visible, so other classes
 * in this package can reach them. The back key logs out with no account, and onActivityResult
 * fills the fields from a returned USERNAME and PASSWORD.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.config.AppConfig;
import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginCallbacks;
import com.nd.rj.common.login.LoginRepository;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.login.model.UserAccount;
import com.nd.rj.common.util.CommonUtils;

public class NdLogin extends Activity {

    private TextView titleView;
    private ImageButton dropDownButton;
    private TextView accountHint;    
    private TextView forgetPasswordView;
    LinearLayout accountLayout;
    private LinearLayout mobileLayout;
    private LinearLayout rightLayout;
    CheckBox savePasswordBox;
    private Button loginButton;
    private Button registButton;
    EditText accountInput;
    EditText passwordInput;
    private Bundle extras;
    
    /**
     * Value of the APPID extra; stays 0 when the screen is started without extras.
     */
    int appId = 0;
    /**
     * The account being logged in. It starts from the USER extra, and login() may replace it or
     * rename it.
     */
    UserAccount account = null;
    /**
     * Set only when the filled account has save-account on. It then holds that account's stored
     * password, and login() leaves that password unencrypted and unchanged instead of encrypting
     * the masked field text.
     */
    String savedPassword = null;
    /**
     * When true, fillAccount stores each filled account in LoginRepository. It is read from
     * LOCAL_SWITCH_USER only when CAN_SWITCH_USER is true.
     */
    private boolean localSwitchUser = false;
    UserPopupWindow pendingTask = null;
    
    /**
     * These are field initialisers, so they exist before onCreate runs. initViews attaches most of
     * them, and fillAccount adds accountWatcher and passwordClearWatcher.
     */
    private TextWatcher passwordWatcher = new LoginBlankTextWatcher(this);    
    private View.OnClickListener loginClickListener = new LoginButtonClickListener(this);
    private View.OnClickListener backClickListener = new LoginSubmitClickListener(this);
    private View.OnClickListener forgetClickListener = new LoginCancelClickListener(this);
    private View.OnClickListener registClickListener = new LoginViewClickListener(this);
    private TextWatcher passwordClearWatcher = new PasswordClearWatcher(this);
    private TextWatcher accountWatcher = new AccountWatcher(this);
    private View.OnClickListener dropDownClickListener = new PopupOpenClickListener(this);
    

    
    /**
     * Shows the account's name. For a saved account it shows a fixed mask in place of the password
     * and keeps the stored password in savedPassword. Otherwise it clears savedPassword, so
     * login() encrypts whatever is typed.
     */
    final void fillAccount(UserAccount user){    
        accountInput.setText(user.getUserName());  
        accountInput.addTextChangedListener(accountWatcher);
        if ( user.isSaveAccount() ) {
            passwordInput.setText("*******");
            savedPassword = user.getPassword();
            passwordInput.addTextChangedListener(passwordClearWatcher);
        } else {
            savedPassword = null;
        }
        // The checkbox follows the account's save flag, and login() later copies it back into the
        // account.
        savePasswordBox.setChecked( user.isSaveAccount() );
        
        if (localSwitchUser) {
            LoginRepository.getInstance(this).saveUser(user);
        }
    }
    
    
    /**
     * Needs network, a non-empty name and a non-empty password. It resolves which account the
     * typed name refers to, encrypts a new password, and starts LoginTask with the logging-in
     * message.
     */
    final void login() {
        if (CommonUtils.isNetworkAvailable(this)== false) {
            Toast.makeText(this,"请连接网络后再尝试！",Toast.LENGTH_SHORT).show();
            return;
        }        
        // With no prefilled account, an empty one is created here so the name comparison below has
        // an object to read.
        if (account == null) {
            account = new UserAccount();
        }
        String u = accountInput.getText().toString().trim();
        
        // Example: the prefilled account is "alice" and "bob" is typed. If the repository knows
        // "bob", its stored account replaces the current one. Otherwise the same object is renamed
        // "bob" and its OAP uid and unit id are set to 0, so alice's ids are not sent.
        if ( !u.equals(account.getUserName()) ) {
            UserAccount a = LoginRepository.getInstance(NdLogin.this).findUser(u);
            if ( a != null ) {
                account = a;
            } else {
                account.setUserName(u);
                account.setOapUid(0);
                account.setUnitId(0);
            }
        }
        
        String p = passwordInput.getText().toString().trim();
        // If either the name or the password is empty after trimming, only the nd_empty_account
        // toast is shown and no task is started.
        if (!TextUtils.isEmpty(account.getUserName()) && !TextUtils.isEmpty(p)) {
            // a saved password is already encrypted; only a newly typed one is encrypted here
            if (savedPassword==null) {
                // The RSA-encrypted password and the upper-case MD5 of the plain text are both
                // stored in the account.
                account.setPassword(LoginUtils.rsaEncrypt(p, 
                        AppConfig.rsaModulus, "10001"));
                account.setPasswordMd5( LoginUtils.md5Upper(p) );
            }

            account.setSaveAccount( savePasswordBox.isChecked() );
            new LoginTask(this, this, R.string.nd_login_logining).execute();
        } else {
            LoginUtils.showToast(this, R.string.nd_empty_account);
        }
    }
    
    /**
     * Opens the password-recovery page in NdOpenUrl through the WEB extra. REGIST_MOBILE 101
     * selects the phone page; any other value, or no value, selects the email page.
     */
    final void openForgetPage() {
        Intent i = new Intent(this, NdOpenUrl.class);
        Bundle bb = new Bundle();
        int isMobile = getIntent().getIntExtra("REGIST_MOBILE", 0);
        if ( isMobile==101 ) {
            bb.putString("WEB", "https://register.example/login/forget/phone?appid=YOUR_APP_ID&returnurl=http://home.example/");
        } else {
            bb.putString("WEB", "https://register.example/login/forget/email?appid=YOUR_APP_ID&returnurl=http://home.example/");
        }
        i.putExtras(bb);
        startActivity(i);        
    }
    
    final void openRegist() {
        Intent intent = new Intent(this, NdCommonRegist.class);
        // extras is null when the login screen was started without extras; an empty bundle is
        // passed on then, since the register screens put their extras into it.
        intent.putExtras(extras != null ? extras : new Bundle());
        startActivity(intent);
        // This screen is closed, so the register screens replace it rather than sitting on top of
        // it.
        this.finish();
    }

    /**
     * Finishes the screen, then reports a logout through LoginCallbacks with a null account.
     */
    final void exitLogin() {
    	finish();
        LoginCallbacks.notifyLogout( (UserAccount)null );        
    }
    
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is used; the request code is not checked. Missing data, missing
        // extras or an empty USERNAME each show nd_empty_username_password.
        if ( resultCode==Activity.RESULT_OK ) {
            if ( data == null ) {
                LoginUtils.showToast(this, R.string.nd_empty_username_password);
                return;
            }
            Bundle bb = data.getExtras();
            if ( bb == null ) {
                LoginUtils.showToast(this, R.string.nd_empty_username_password);
                return;
            }
            
            String name = bb.getString("USERNAME");
            String pw = bb.getString("PASSWORD");
            if ( TextUtils.isEmpty(name)==false ) {
                accountInput.setText(name);
                // PASSWORD may be absent, which leaves the password field empty. The save box is
                // ticked for a returned account.
                passwordInput.setText(pw);
                savePasswordBox.setChecked(true);
            } else {
                LoginUtils.showToast(this, R.string.nd_empty_username_password);
            }
        }
    }

    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        // As in the other screens, the no-title feature is requested before setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_login);    
        initViews();
    }   
    
    private void initViews() {
        titleView = (TextView)findViewById(R.id.tvTitle);
        titleView.setText(R.string.nd_user_login);
        accountHint = (TextView)findViewById(R.id.textView11);
        accountLayout = (LinearLayout)findViewById(R.id.linearLayout1);
        mobileLayout = (LinearLayout)findViewById(R.id.linearLayout11);
        rightLayout = (LinearLayout)findViewById(R.id.rightLayout);
        // The right-hand part of the title bar is hidden on this screen.
        rightLayout.setVisibility(View.GONE);
        savePasswordBox = (CheckBox) findViewById(R.id.cbSavePassword);
        
        loginButton = (Button) findViewById(R.id.login);
        registButton = (Button)findViewById(R.id.regist);        
        forgetPasswordView = (TextView) findViewById(R.id.tvForgetPassword);
        forgetPasswordView.setTextColor(Color.BLUE);
        accountInput = (EditText) findViewById(R.id.etAccount);              
        passwordInput = (EditText) findViewById(R.id.etPassword);
        passwordInput.addTextChangedListener(this.passwordWatcher);
        dropDownButton = (ImageButton)findViewById(R.id.btn_drop_down);
        
        loginButton.setOnClickListener(loginClickListener);
        registButton.setOnClickListener(this.registClickListener);
        forgetPasswordView.setOnClickListener(this.forgetClickListener);
        
        dropDownButton.setOnClickListener(this.dropDownClickListener);

        final View v = findViewById(R.id.tvBack);
        v.setOnClickListener(this.backClickListener);       
        
        Intent i = getIntent();
        // This is null when the screen is started without extras; the account then stays null and
        // nothing is prefilled.
        extras = i.getExtras();
        if (extras != null ) {
            appId = extras.getInt("APPID");
            account = (UserAccount)extras.getSerializable("USER");
            // With REGIST_MOBILE 101, a USER extra must be present, because its name is read in
            // this branch before the null check below.
            int isMobile = getIntent().getIntExtra("REGIST_MOBILE", 0);
            // 101: the account was registered by mobile number
            if ( isMobile == 101 ) {
                accountInput.setText(account.getUserName());
                // Swaps the account layout for the mobile layout, hides the save box and the
                // register button, and formats the hint with nd_account2 and the account name.
                mobileLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
                savePasswordBox.setVisibility(View.GONE);
                passwordInput.setText(null);
                registButton.setVisibility(View.GONE);
                accountHint.setText(String.format(getString(R.string.nd_account2), account.getUserName()));
            }
            if( account != null ) {                
                // fillAccount runs after the mobile branch, so an account with save-account on
                // gets the mask back in the password field that was just cleared.
                this.fillAccount(account);
                // A missing CAN_SWITCH_USER reads as false. The account field is then locked
                // through applyInputFilter, and the drop-down button and the field's drawables are
                // removed.
                if ( !extras.getBoolean("CAN_SWITCH_USER") ) {
                    LoginUtils.applyInputFilter(this.accountInput, false);
                    dropDownButton.setVisibility(View.GONE);                    
                    accountInput.setCompoundDrawables(null, null, null, null);                    
                } else {
                    this.localSwitchUser = extras.getBoolean("LOCAL_SWITCH_USER");
                }
            }            
        }      
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, and the screen is closed through exitLogin so that a logout is
        // reported.
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            exitLogin();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    
    /**
     * Sizing is done here rather than in onCreate, because measured sizes are only known after
     * layout. Example: a 48 px tall account field with a 32 px wide right-hand drawable (index 2)
     * makes the drop-down button 48 by 32.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if ( dropDownButton.getVisibility() == View.VISIBLE ) {
            int h = accountInput.getMeasuredHeight();
            ViewGroup.LayoutParams params = dropDownButton.getLayoutParams();
            Drawable[] ds = accountInput.getCompoundDrawables();
            params.height = h;
            if ( ds[2] != null ) 
            	params.width = ds[2].getIntrinsicWidth();
            dropDownButton.setLayoutParams(params);
        }
    }

}
