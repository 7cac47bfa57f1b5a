/*
 * Two-step mobile registration. In step 1 (rLayout1), getCode checks the terms box, a non-empty
 * mobile number, LoginUtils.isPhoneNumber and the network, then starts SendCodeTask. In step 2
 * (rLayout2), registFinish checks the verification code, password and nickname in that order and
 * starts MobileRegistTask when all pass. The resend view sets resending to true and reruns
 * SendCodeTask directly, without the checks that requestCode makes. startCountdown detaches the
 * resend listener and starts CountdownThread, and handler is a CountdownHandler created with this
 * activity. reset clears the flag and both inputs and shows step 1 again. The inputs, layouts and
 * handler used by these helpers are package-visible.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.util.CommonUtils;

import java.util.regex.Pattern;

public class NdRegistMobile  extends Activity implements View.OnClickListener {
    private TextView clauseLink;
    private CheckBox showPasswordBox;
    private CheckBox agreeBox;    
    private EditText accountInput;
    private EditText passwordInput;
    private EditText nicknameInput;
    /**
     * Phone number entered in step 1; reset empties it.
     */
    EditText mobileInput;
    private Button finishButton;
    private Button getCodeButton;
    TextView resendView;
    Bundle extras;
    /**
     * Set to true by the resend view and back to false by reset. It is false while onCreate runs,
     * so initViews shows step 1.
     */
    public boolean resending = false;
    /**
     * Created together with the activity and bound to it.
     */
    Handler handler = new CountdownHandler(this);
    
    /**
     * Filled with the trimmed field text by the matching validators.
     */
    String password, nickname, verifyCode; 
    private Pattern passwordPattern;    
    private java.util.regex.Matcher matcher;
    int appId;    
    RelativeLayout step1Layout;
    RelativeLayout step2Layout;

    
    private void initViews() {
        clauseLink = (TextView)findViewById(R.id.tv91Clause);
        clauseLink.setTextColor(Color.BLUE);
        step1Layout = (RelativeLayout)findViewById(R.id.rLayout1);
        // Step 1 is visible and step 2 is hidden until something else switches them.
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout = (RelativeLayout)findViewById(R.id.rLayout2);
        step2Layout.setVisibility(View.GONE);
        finishButton = (Button)findViewById(R.id.registFinish);
        finishButton.setOnClickListener(this);
        getCodeButton = (Button)findViewById(R.id.getCode);
        getCodeButton.setOnClickListener(this);        
        resendView = (TextView)findViewById(R.id.resend);
        resendView.setOnClickListener(this);
        showPasswordBox = (CheckBox)findViewById(R.id.cbShowPassword);
        agreeBox = (CheckBox)findViewById(R.id.agree);
        agreeBox.setChecked(true);
        showPasswordBox.setOnClickListener(this);
        agreeBox.setOnClickListener(this);        
        clauseLink.setOnClickListener(this);        
        accountInput = (EditText)findViewById(R.id.etAccount);        
        passwordInput = (EditText)findViewById(R.id.etPassword);
        nicknameInput = (EditText)findViewById(R.id.etNickname);
        mobileInput = (EditText)findViewById(R.id.etMobile);
        passwordInput.addTextChangedListener(new MobileBlankTextWatcher(this));
        // Same password rule as the email form: 7 to 12 ASCII letters or digits.
        this.passwordPattern = Pattern.compile("[A-Za-z0-9]{7,12}");
        updatePasswordVisibility();
        Intent i = getIntent();
        extras = i.getExtras();
        // Without extras, appId stays 0 and extras stays null.
        if ( extras != null ) {
            appId = extras.getInt("APPID");
        }   
        if ( !resending ) {
            step1Layout.setVisibility(View.VISIBLE);
            step2Layout.setVisibility(View.GONE);            
        }
    }
    
    
    private void requestCode() {
    	if(agreeBox.isChecked()){
            String mobile = mobileInput.getText().toString().trim();
            // The number is trimmed first, so a number made only of spaces gets the empty-number
            // message rather than the invalid-number one.
            if("".equals(mobile)){
                LoginUtils.showToast(this, R.string.nd_no_phoneNum_error);
            }else{
                if(!LoginUtils.isPhoneNumber(mobile)){
                    LoginUtils.showToast(this, R.string.nd_no_phoneNum_error2);
                }else{
                	if (CommonUtils.isNetworkAvailable(this)) {
                        new SendCodeTask(this, this, R.string.nd_send_code_registing).execute();
                	}else{
                		Toast.makeText(this,"请连接网络后再尝试！",Toast.LENGTH_SHORT).show();
                	}
                    
                }
	        }
    	}else{
    		LoginUtils.showToast(this, R.string.nd_91_clause_error);
    	}
    }
    
   
    
    /**
     * Returns 0 when the code, password and nickname all pass; otherwise it returns the string
     * resource id of the first failure.
     */
    private int validateAll() {
        int msgId = validateVerifyCode();
        
        if ( msgId == 0 ) {
            msgId = validateMobilePassword();
            if ( msgId == 0 ) {
                msgId = validateNickname();
                if ( msgId == 0 ) {
                    return 0;
                } else {
                    return msgId;
                }
            } else {
                return msgId;
            }
        } else {
            return msgId;
        }
    } 
    
    private int validateVerifyCode() {
        // The verification code is read from the etAccount field, and the only rule is that it is
        // not empty after trimming.
        verifyCode = accountInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            return R.string.nd_ui_illegal_verifycode;
        } else {
            return 0;
        }
    }
    
    private int validateMobilePassword() {
        password = passwordInput.getText().toString().trim();
        matcher = this.passwordPattern.matcher(password);
        if (!matcher.matches()) {
            return R.string.nd_ui_illegal_password;
        } else {
            return 0;
        }        
    }
    
    private int validateNickname() {
        nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            return R.string.nd_ui_illegal_nickname;
        } else {
            return 0;
        }       
    }
    
    private void updatePasswordVisibility() {
        // A ticked box shows the password as plain text; otherwise it is masked.
        if (this.showPasswordBox.isChecked()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
    
    final void startCountdown() {
        // The listener is removed first, so taps on the resend view do nothing once the countdown
        // starts.
        resendView.setOnClickListener(null);
        new CountdownThread(this).start();
    }
      
    
    public void reset() {
        // Clears the resend flag and both inputs, then shows step 1 again.
        setResending(false);
        mobileInput.setText("");
        accountInput.setText("");
        step1Layout.setVisibility(View.VISIBLE);
        step2Layout.setVisibility(View.GONE);
    }
    
    public void setResending(boolean value) {
        this.resending = value;
    }
    
    @Override
    public void onClick(View v) {        
        switch ( v.getId() ) {
        
        case R.id.cbShowPassword:
            updatePasswordVisibility();
            break;
        case R.id.tv91Clause:
             Intent i = new Intent(this, NdOpenUrl.class);
             Bundle bb2 = new Bundle();
             bb2.putString("WEB", "https://register.example/WebStaticPage/xieyi.html");
             i.putExtras(bb2);
             startActivity(i);
             break;
        case R.id.registFinish:
            // A failing check shows its message and starts nothing.
            int msgId = validateAll();
            if ( msgId != 0 ) {
                LoginUtils.showToast(this, msgId);
            } else {
                new MobileRegistTask(this, this, R.string.nd_regist_registing).execute();
            }
            break;
        case R.id.resend:
            // The flag is set before the task starts, so the task runs with resending already
            // true.
            setResending(true);
            new SendCodeTask(this, this, R.string.nd_send_code_registing).execute();
            break;
        case R.id.getCode:
            this.requestCode();
            break;

        }
    }

    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_regist_mobile);
        initViews();
    }    

}
