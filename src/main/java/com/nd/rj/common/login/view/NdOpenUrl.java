/*
 * Shows the page whose address arrives in the WEB launch extra, in a WebView with JavaScript
 * enabled, and passes its page loads to UrlLoadClient. tvBack closes the screen through
 * BackClickListener, and tvDo is hidden. The back key first steps back through the WebView history
 * and leaves the default handling to close the screen only when there is no earlier page.
 */
package com.nd.rj.common.login.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.u.oap.R;

public class NdOpenUrl extends Activity  { 
    private WebView webView;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nd_open_url);
        
        webView = (WebView)findViewById(R.id.webView);               
        webView.getSettings().setJavaScriptEnabled(true);
        // The screen must be started with extras that contain WEB; without extras, getExtras() is
        // null and this line throws.
        String url = getIntent().getExtras().getString("WEB");
        webView.loadUrl(url);
        webView.setWebViewClient(new UrlLoadClient(this));
                         
        TextView v = (TextView)findViewById(R.id.tvBack);        
        v.setOnClickListener(new BackClickListener(this));

        findViewById(R.id.tvDo).setVisibility(View.GONE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); 
        
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }
}
