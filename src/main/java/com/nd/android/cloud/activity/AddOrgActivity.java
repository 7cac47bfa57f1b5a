/*
 * Screen for joining an organization, with two entry paths: typing a verification code or
 * searching for an organization. init inflates the layout and reads the "loginFrom" extra, then
 * finds views, fills the header and attaches listeners, in that order because bindListeners
 * dereferences the views that initViews looks up. Taps on the tab images and layouts go to
 * AddOrgTabClickListener, and button taps go to AddOrgActionClickListener; each is constructed
 * with this activity. Leaving through close or the back key returns to LoginActivity or
 * IdentityselectActivity, depending on that extra.
 */
package com.nd.android.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.android.u.cloud.ui.base.HeaderActivity;
import com.nd.android.u.oap.R;

public class AddOrgActivity extends HeaderActivity{

	private final String tag = "AddOrgActivity";
	ImageView enterVerifyCodeImage = null;
	ImageView searchOrgImage = null;
	
	private RelativeLayout enterVerifyCodeLayout = null;
	private RelativeLayout searchOrgLayout = null;
	
	LinearLayout enterVerifyCodeLinLayout = null;
	LinearLayout searchOrgLinLayout = null;
	EditText verifyCodeEdit = null;
	EditText searchOrgEdit = null;
	
	private Button verifyCodeButton = null;
	
	private Button searchOrgButton = null;
	
	Intent intent;
	/**
	 * onActivityResult reads this to decide whether a returned value is written into a text field;
	 * it starts at 1.
	 */
	int mode = 1; //1：输入验证码 2：搜索机构
	
	/**
	 * Copied from the "loginFrom" extra in init; it is false when the extra is absent, which sends
	 * close to IdentityselectActivity.
	 */
	private boolean fromLogin;
	
	@Override
	public void initViews(){
		super.initViews();
		
		enterVerifyCodeImage = (ImageView)findViewById(R.id.enterverificodeimgbn);
		searchOrgImage = (ImageView)findViewById(R.id.searchorgimgbn);
		
		verifyCodeEdit = (EditText)findViewById(R.id.verificodetxt);
		searchOrgEdit = (EditText)findViewById(R.id.searchorgtxt);
		
		verifyCodeButton = (Button)findViewById(R.id.verificodebn);
		searchOrgButton = (Button)findViewById(R.id.searchorgbn);
		
		enterVerifyCodeLayout = (RelativeLayout)findViewById(R.id.enterverificodelayout);
		searchOrgLayout = (RelativeLayout)findViewById(R.id.searchorglayout);
		
		enterVerifyCodeLinLayout = (LinearLayout)findViewById(R.id.enterverificodelinlayout);
		searchOrgLinLayout = (LinearLayout)findViewById(R.id.searchorglinlayout);
	}
	
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
			// The layout must be inflated before initViews, because findViewById finds nothing in
			// a content view that has not been set yet.
			setContentView(R.layout.addorganization_layout); 
			intent = getIntent();

			fromLogin = intent.getBooleanExtra("loginFrom", false);
			
			initViews();
			refreshData2();
			bindListeners();
		}

		return true;
	}

	@Override
	protected void close() {
		// Both branches start the next screen and then finish this one, so this activity does not
		// stay on the back stack after close.
		if (fromLogin) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, IdentityselectActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void refreshData2() {
		super.refreshData2();

		leftButton.setText("返回");
		titleView.setText(getString(R.string.addorg_title));
		rightButton.setVisibility(View.GONE);
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		
		enterVerifyCodeLayout.setOnClickListener(imageClickListener);
		searchOrgLayout.setOnClickListener(imageClickListener);
		enterVerifyCodeImage.setOnClickListener(imageClickListener);
		searchOrgImage.setOnClickListener(imageClickListener);
		
		verifyCodeButton.setOnClickListener(buttonClickListener);
		searchOrgButton.setOnClickListener(buttonClickListener);
	}
	
	/**
	 * Field initializers run at construction, before init, so both listeners already exist when
	 * bindListeners attaches them.
	 */
	View.OnClickListener buttonClickListener = new AddOrgActionClickListener(this);
	
	private View.OnClickListener imageClickListener = new AddOrgTabClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 returns a "keyword" extra and request code 1 returns an "authcodevalue"
		// extra; results other than RESULT_OK are ignored.
		if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            String keyWord = data.getCharSequenceExtra("keyword").toString();
            
            if (mode == 2) {
            	searchOrgEdit.setText(keyWord);
			}
        }else if ((requestCode == 1) && (resultCode == RESULT_OK)) {
        	String authCodeValue = data.getCharSequenceExtra("authcodevalue").toString();
            
            if(mode == 1)
            {
            	searchOrgEdit.setText(authCodeValue);
            }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A held back key delivers repeats with a count above zero, so only the first press
			// calls close and the next screen is started once.
			if (event.getRepeatCount() == 0)
				close();
			
			return super.onKeyDown(keyCode, event);

		}
		return super.onKeyDown(keyCode, event);

	}
	
}
