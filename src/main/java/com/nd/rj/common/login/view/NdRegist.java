/*
 * Email registration form with an account (email address), a password and a nickname, plus a
 * show-password box, a terms box and a link to the terms page. Pressing registStart checks the
 * terms box, then the account, password and nickname in that order. It stops at the first failure
 * and shows its message. When all checks pass and network is available, RegistTask is started with
 * this activity. canSubmit blocks repeated presses; every local failure sets it back to true.
 * After the task starts, this class leaves it false, and the field is package-visible for other
 * classes in the package.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.u.oap.R;
import com.nd.rj.common.login.LoginUtils;
import com.nd.rj.common.util.CommonUtils;

import java.util.regex.Pattern;

public class NdRegist extends Activity implements View.OnClickListener  {
    
    private TextView clauseLink;
    private CheckBox showPasswordBox;
    private CheckBox agreeBox;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText nicknameInput;
    private Button registButton;
    /**
     * Launch extras; may be null when the screen is started without any.
     */
    Bundle extras;
    /**
     * Hold the trimmed text from the last validation call, because each validator stores what it
     * read.
     */
    String account, password, nickname; 
    private Pattern passwordPattern;    
    private Pattern accountPattern;
    private java.util.regex.Matcher matcher;
    final String tag = "NdRegist";
    /**
     * Value of the APPID extra, or 0 when there are no extras.
     */
    int appId;
    /**
     * Set to false when registStart is pressed, so further presses do nothing until it is set back
     * to true.
     */
    boolean canSubmit = true;
    
    
    private void initViews(){
        extras = getIntent().getExtras();
        if ( extras != null ) {
            appId = extras.getInt("APPID");
        }
        
        clauseLink = (TextView)findViewById(R.id.tv91Clause);
        clauseLink.setTextColor(Color.BLUE);
        registButton = (Button)findViewById(R.id.registStart);
        showPasswordBox = (CheckBox)findViewById(R.id.cbShowPassword);
        agreeBox = (CheckBox)findViewById(R.id.agree);
        // The terms box starts ticked, so submitting works until the user clears it.
        agreeBox.setChecked(true);
        showPasswordBox.setOnClickListener(this);
        agreeBox.setOnClickListener(this);
        clauseLink.setOnClickListener(this);
        registButton.setOnClickListener(this);
        accountInput = (EditText)findViewById(R.id.etAccount);        
        passwordInput = (EditText)findViewById(R.id.etPassword);        
        passwordInput.addTextChangedListener(new RegistBlankTextWatcher(this));        
        nicknameInput = (EditText)findViewById(R.id.etNickname);
        // matches() requires the whole password to be 7 to 12 ASCII letters or digits. "abc1234"
        // passes, "abc123" is too short, and "abc_1234" fails because of the underscore.
        this.passwordPattern = Pattern.compile("[A-Za-z0-9]{7,12}");
        this.accountPattern = Pattern.compile("^([a-zA-Z0-9_\\.-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$");          
        // Makes the password field match the show-password box from the start.
        updatePasswordVisibility();
    }
    
    
    private void submit() {
    	if(agreeBox.isChecked()){
	    	long time = System.currentTimeMillis();
	    	
	    	if ( validateAll()==0 ){   
	    		if (CommonUtils.isNetworkAvailable(this)) {
		            new RegistTask(this, this, R.string.nd_regist_registing).execute();
	    		}else{
	    			Toast.makeText(this,"请连接网络后再尝试！",Toast.LENGTH_SHORT).show();
	    			canSubmit = true;
	    		}
	        } else {
	            // validateAll runs a second time to get the message id; it re-reads the same
	            // fields, so it returns the same id as before.
	            LoginUtils.showToast(this, this.validateAll());
	            canSubmit = true;
	        }
    	}else{
    		LoginUtils.showToast(this, R.string.nd_91_clause_error);
    		canSubmit = true;
    	}

    }
   
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_regist);    
        initViews();          
    }
    
    /**
     * Returns 0 when all three checks pass; otherwise it returns the string resource id of the
     * first failing check.
     */
    private int validateAll() {
        int msgId = validateAccount();
        
        if ( msgId == 0 ) {
            msgId = validatePassword();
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

    private int validateAccount() {
        // The text is trimmed before matching, so spaces around the address do not cause a
        // failure, and the trimmed value is what is kept.
        account = accountInput.getText().toString().trim();

        matcher = accountPattern.matcher(account);
        if (!matcher.matches()) {
            return R.string.nd_ui_illegal_name;
        } else {
            return 0;
        }
    }
    
    private int validatePassword() {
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
        // The only rule for the nickname is that it is not empty after trimming.
        if (TextUtils.isEmpty(nickname)) {
            return R.string.nd_ui_illegal_nickname;
        } else {
            return 0;
        }
        
    }
    
    private void updatePasswordVisibility() {
        // A ticked box shows the password as plain text; an unticked box masks it.
        if (this.showPasswordBox.isChecked()) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
    
    @Override
    public void onClick(View v) {        
        switch ( v.getId()) {
        case R.id.tvDo:
            Intent intent = new Intent(this, NdRegistMobile.class);
            intent.putExtras(extras);
            startActivity(intent);
            this.finish();
            break;
        case R.id.cbShowPassword:
            updatePasswordVisibility();
            break;
        case R.id.tv91Clause:
             // Opens the registration terms page in NdOpenUrl through the WEB extra.
             Intent i = new Intent(this, NdOpenUrl.class);
             Bundle bb2 = new Bundle();
             bb2.putString("WEB", "https://register.example/WebStaticPage/xieyi.html");
             i.putExtras(bb2);
             startActivity(i);
             break;
        case R.id.registStart:
        	// Clears the flag before submitting so that a second press is ignored.
        	if(canSubmit){
        		canSubmit = false;
        		submit();
        	}else{
        		return;
        	}
            break;
        }

    }    
}
