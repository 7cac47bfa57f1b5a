/*
 * Tabbed registration screen with two tabs. The first starts NdRegistMobile and the second starts
 * NdRegist. Each tab activity is started with a copy of the extras this screen was launched with.
 * onCreate reads those extras in initViews before setupTabs builds the tab intents, so the two
 * calls must stay in that order. The back text finishes the screen.
 */
package com.nd.rj.common.login.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.nd.android.u.oap.R;

public class NdCommonRegist extends TabActivity implements View.OnClickListener  {
    private TabHost tabHost;  
    private Bundle extras;

    /**
     * Inflates nd_login_tab_item and puts the label into its tab_label TextView. The result is
     * used as a custom tab indicator instead of plain text.
     */
    private View createTabIndicator(String label) {
        LayoutInflater inflater= LayoutInflater.from(this);         
        View tabView = inflater.inflate(R.layout.nd_login_tab_item, null);    
        TextView tv = (TextView) tabView.findViewById(R.id.tab_label);   
        tv.setText(label);

        return tabView;   
    } 
    
    private void initViews(){
        
        ((TextView)findViewById(R.id.tvBack)).setOnClickListener(this);
        
        Intent i = getIntent();
        // A caller that passed no extras gets an empty bundle, which setupTabs hands to putExtras.
        extras = i.getExtras() != null ? i.getExtras() : new Bundle();
    }
    
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_regist_commonlayout);
        tabHost = getTabHost();   
        // This must run before setupTabs, because setupTabs copies extras into both tab intents.
        initViews();                
        setupTabs();
    }
    
    private void setupTabs(){
        Intent mobileIntent = new Intent(this, NdRegistMobile.class);
        mobileIntent.putExtras(extras);
        Intent mailIntent = new Intent(this, NdRegist.class);
        mailIntent.putExtras(extras);
        // Removes any earlier tabs so that building the tabs again does not add duplicates.
        tabHost.clearAllTabs();
        TabHost.TabSpec tSpec = tabHost.newTabSpec("1")
        .setIndicator(createTabIndicator(getResources().getString(R.string.nd_regist_mobile)))
        .setContent(mobileIntent);    
    
        TabHost.TabSpec tSpec2 = tabHost.newTabSpec("2")
        .setIndicator(createTabIndicator(getResources().getString(R.string.nd_regist_mail)) )
        .setContent(mailIntent);
    
        // The mobile tab is added first, so it is the tab shown when the screen opens.
        tabHost.addTab(tSpec);
        tabHost.addTab(tSpec2);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        // Only the tvBack view is handled; clicks from any other view do nothing.
        switch ( v.getId()) {
        case R.id.tvBack:
            finish();
            break;
        }
    }
}
