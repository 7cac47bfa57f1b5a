/*
 * Shows the settings screen: it finds the setting rows in the setting_manager layout, fills the
 * header and the user's signature, nickname and unit from the current conversation of
 * ChatSessionManager, and sends every row click to one SystemConfigClickListener. init runs its
 * steps in a fixed order (layout, view lookup, data fill, listener binding), because each later
 * step uses the views found in initViews. Two PreferenceHelper entries, a flag and a stored
 * version name, decide whether newVersionImage is shown and whether an UpdateChecker run starts.
 * That run reports back through the SystemConfigHandler held in handler.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.cloud.bean.UserProfile;
import com.nd.android.u.cloud.contact.ChatSessionManager;
import com.nd.android.u.cloud.ui.base.HomeHeaderActivity;
import com.nd.android.u.cloud.update.PreferenceHelper;
import com.nd.android.u.cloud.update.PubUtil;
import com.nd.android.u.cloud.update.UpdateChecker;
import com.nd.android.u.cloud.update.text.StringUtil;
import com.nd.android.u.oap.R;

/**
 * This class represents a class of System configuration operations.
 * 
 */
public class SystemConfigActivity extends HomeHeaderActivity {

    private final String tag = "SystemConfigActivity";
    
    TextView newVersionImage=null;
    
    private RelativeLayout myDetailLayout = null;
    
    private RelativeLayout trafficStatisticsLayout=null;
    
    private RelativeLayout suggestOpinionLayout=null;
    
    private RelativeLayout helpUpdateLayout=null;
    
    private RelativeLayout aboutSoftwareLayout=null;
    
    private RelativeLayout switchIdentityLayout=null;
    
    private RelativeLayout commonSettingsLayout=null;
    
    private RelativeLayout logoffLayout = null;
    
    private RelativeLayout friendGroupManagerLayout = null;
    
    private RelativeLayout unitLayout = null;
    
    private RelativeLayout signatureLayout = null;
    
    private RelativeLayout systemMessageLayout;
    
    private TextView loginOutButton=null;
    
    private TextView myNameText;
    
    private TextView myUnitText;

    private TextView signValueText;
    
    
    /**
     * Passed to UpdateChecker in init, so the update check reports its results back to this
     * activity through this handler.
     */
    Handler handler=new SystemConfigHandler(this);
    
    protected View.OnClickListener clickListener=new SystemConfigClickListener(this);
    
    /**
     * True only when the stored flag is true and the stored version name equals the installed one.
     * For example, a stored "2.1" against an installed "2.1" gives true, but after the app is
     * updated to "2.2" it gives false until saveCurrentVersion runs again.
     */
    private boolean isVersionUpToDate(){
    	return PreferenceHelper.getInstance(this).getBoolean("version_code", false)
    		&& PreferenceHelper.getInstance(this).getString("versionname").equals(PubUtil.getVersionName(this));
    }
    
    /**
     * Stores the installed version name together with the flag, which makes isVersionUpToDate
     * return true for this install.
     */
    final void saveCurrentVersion() {
    	PreferenceHelper.getInstance(this).putBoolean("version_code", true);
    	PreferenceHelper.getInstance(this).putString("versionname", PubUtil.getVersionName(this));
		
	}

	@Override
	public void refreshLoadAndNotify(){
		 UserProfile user=ChatSessionManager.getInstance().getCurrentConversation();
		 if(user!=null && !StringUtil.isEmpty(user.getSignature())){
	            signValueText.setText(user.getSignature());
	        }
	}
	
    @Override
    protected void initViews() {
        // Every field is looked up here, and bindListeners and refreshData2 dereference them, so
        // this must run after setContentView and before both.
        super.initViews();
        trafficStatisticsLayout=(RelativeLayout)findViewById(R.id.trafficstatistics_layout);
        suggestOpinionLayout=(RelativeLayout)findViewById(R.id.suggestsubitopinion_layout);
        helpUpdateLayout=(RelativeLayout)findViewById(R.id.helpupdate_layout);
        aboutSoftwareLayout=(RelativeLayout)findViewById(R.id.aboutsoftware_layout);
        commonSettingsLayout=(RelativeLayout)findViewById(R.id.commonsettings_layout);
        logoffLayout = (RelativeLayout)findViewById(R.id.logoff_layout);
        friendGroupManagerLayout = (RelativeLayout)findViewById(R.id.friend_group_manager_layout);
        unitLayout = (RelativeLayout)findViewById(R.id.unit_layout);
        systemMessageLayout = (RelativeLayout)findViewById(R.id.systemmessage_layout);
        myDetailLayout=(RelativeLayout)findViewById(R.id.myDetail_layout);
        newVersionImage=(TextView)findViewById(R.id.newver_image);
        switchIdentityLayout=(RelativeLayout)findViewById(R.id.switchidentitie_layout);
        signatureLayout = (RelativeLayout)findViewById(R.id.signature_layout);
        loginOutButton=(TextView)findViewById(R.id.login_out);
        signValueText=(TextView)findViewById(R.id.configmanager_tx_signvalue);
        myNameText=(TextView)findViewById(R.id.configmanager_tx_myname);
        myUnitText=(TextView)findViewById(R.id.configmanager_tx_myunit);
    }
    
    @Override
    protected boolean init(Bundle savedInstanceState) {
        // Returns true even when the superclass init fails; in that case no layout is set and none
        // of the steps below run.
        if (super.init(savedInstanceState)) {
            setContentView(R.layout.setting_manager);
            initViews();
            refreshData2();

            bindListeners();
            
            // The check runs only when the checkupgrade flag is set and the stored version does
            // not match, and then the flag is cleared. A later check therefore needs the flag set
            // again, while a matching version leaves the flag set.
            if(PreferenceHelper.getInstance(this).getBoolean("checkupgrade", false)){
            	if(!isVersionUpToDate()){
            		 UpdateChecker checker=new UpdateChecker(handler);
                     checker.checkUpdate();
                     PreferenceHelper.getInstance(this).putBoolean("checkupgrade", false);
            	}
            }
        }
        return true;
    }

    @Override
    protected void refreshData2() {
        // Signature, nickname and unit come from the current conversation. A null nickname or unit
        // is shown as empty text, but an empty signature keeps whatever was displayed before.
        super.refreshData2();
        UserProfile user=ChatSessionManager.getInstance().getCurrentConversation();
        if(user!=null) {
        	if(!StringUtil.isEmpty(user.getSignature())) {
        		signValueText.setText(user.getSignature());
        	}
        	
        	myNameText.setText(StringUtil.nullToEmpty(user.getNickname()));
        	myUnitText.setText(StringUtil.nullToEmpty(user.getUnitName()));
        }
       
      // newVersionImage is visible exactly when isVersionUpToDate returns true and gone otherwise.
      if(isVersionUpToDate()){
           newVersionImage.setVisibility(View.VISIBLE);
       }else{
           newVersionImage.setVisibility(View.GONE);
       }
       titleView.setText(getString(R.string.my_setting));
       rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // A single listener instance serves the thirteen views below, including the logout button.
        myDetailLayout.setOnClickListener(clickListener);
        switchIdentityLayout.setOnClickListener(clickListener);
        trafficStatisticsLayout.setOnClickListener(clickListener);
        helpUpdateLayout.setOnClickListener(clickListener);
        loginOutButton.setOnClickListener(clickListener);
        suggestOpinionLayout.setOnClickListener(clickListener);
        aboutSoftwareLayout.setOnClickListener(clickListener);
        commonSettingsLayout.setOnClickListener(clickListener);
        logoffLayout.setOnClickListener(clickListener);
        friendGroupManagerLayout.setOnClickListener(clickListener);
        unitLayout.setOnClickListener(clickListener);
        signatureLayout.setOnClickListener(clickListener);
        systemMessageLayout.setOnClickListener(clickListener);
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Rereads the profile on every start, so values changed while another screen was in front
		// appear when this one becomes visible again.
		refreshData2();
	}
}
