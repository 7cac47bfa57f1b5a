/*
 * Shows a web page in a WebView, with a toolbar of home, back, forward and reload buttons and a
 * header holding a return button. init reads the URL, title and a return flag from the intent
 * extras, builds the views and starts loading on a separate thread through loadUrlAsync. All
 * toolbar and header clicks go to one WebViewNavigationListener, and page events go to
 * WebViewClientImpl and WebChromeClientImpl. updateNavButtons keeps the back and forward buttons
 * in step with the WebView history. The back key walks back through that history before falling
 * through to the default handling.
 */
package com.nd.android.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.cloud.ui.base.BaseActivity;
import com.nd.android.u.oap.R;

public class WebViewActivity  extends BaseActivity{
    
    /**
     * Intent extra keys read by init; the boolean stored under EXTRA_NOTIFY_PARENT picks the
     * return button's label.
     */
    public static String EXTRA_URL="extars_webview_url";
    
    public static String EXTRA_TITLE="extars_webview_title";
    
    public static String EXTRA_NOTIFY_PARENT="extars_webview_return";
    
    private final String tag="WebViewActivity";
    
    /**
     * Only while true does the back key navigate inside the WebView instead of reaching the
     * superclass.
     */
    private boolean backNavigationEnabled=true;
    
    private String title="";
    
    private String url; 
    
    boolean returnToDesktop;
    
    private Button leftButton;
    
    TextView titleText;
    
    WebView webView;
    
    ProgressBar progressBar;
    
    private ImageView homeImage;
    
    private ImageView backImage;

    private ImageView forwardImage;

    private ImageView reloadImage;

    private LinearLayout homeLayout;

    private LinearLayout backLayout;

    private LinearLayout forwardLayout;

    private LinearLayout reloadLayout;
    
    Handler handler=new WebViewMessageHandler(this);
    
    private View.OnClickListener clickListener=new WebViewNavigationListener(this);
    
    /**
     * Must run after webView is found. Back and forward show their disabled images and stop being
     * clickable whenever the history has no page in that direction.
     */
    final void updateNavButtons() {
    	if (webView.canGoBack()) {
    		backImage.setImageResource(R.drawable.toolbar_back_normal);
    		backLayout.setClickable(true);
    	} else {
    		backImage.setImageResource(R.drawable.toolbar_back_disable);
    		backLayout.setClickable(false);
    	}
    	
    	if (webView.canGoForward()) {
    		forwardImage.setImageResource(R.drawable.toolbar_forward_normal);
    		forwardLayout.setClickable(true);
    	} else {
    		forwardImage.setImageResource(R.drawable.toolbar_forward_disable);
    		forwardLayout.setClickable(false);
    	}
    }
    
    @Override
    public void initViews(){
        super.initViews();
        leftButton=(Button)findViewById(R.id.app_header_btn_left);
        titleText=(TextView)findViewById(R.id.app_text_title);
        progressBar=(ProgressBar)findViewById(R.id.head_progressBar);
        homeImage = (ImageView)findViewById(R.id.home_page);
        backImage = (ImageView)findViewById(R.id.back_page);
        forwardImage = (ImageView)findViewById(R.id.forward_page);
        reloadImage = (ImageView)findViewById(R.id.reload_page);
        homeLayout = (LinearLayout)findViewById(R.id.home_page_layout);
        backLayout = (LinearLayout)findViewById(R.id.back_page_layout);
        forwardLayout = (LinearLayout)findViewById(R.id.forward_page_layout);
        reloadLayout = (LinearLayout)findViewById(R.id.reload_page_layout);
        homeLayout.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);
        forwardLayout.setOnClickListener(clickListener);
        reloadLayout.setOnClickListener(clickListener);
        
        leftButton.setOnClickListener(clickListener);
        webView=(WebView)findViewById(R.id.webview);
        // returnToDesktop must be read from the intent before initViews runs, which init does.
        if(returnToDesktop) {
            leftButton.setText(getString(R.string.return_desk));
        } else {
            leftButton.setText(getString(R.string.return_txt));
        }
        // configureWebView dereferences webView, so the lookup above must come first.
        configureWebView();
    }
    
    public void clearWebView(WebView webView){
        // Each call starts a new WebViewReloadThread.
        WebViewReloadThread thread=new WebViewReloadThread(this,webView);
        thread.start();
    }
	
    public void loadUrlAsync(WebView webView,String url){
        WebViewLoadUrlThread thread=new WebViewLoadUrlThread(this,webView,url);
        thread.start();
    }
    
	@Override
	protected boolean init(Bundle savedInstanceState) {
		if (super.init(savedInstanceState)) {
		    // requestWindowFeature must come before setContentView; Android throws if a window
		    // feature is requested after content is set.
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.webview);
			// The intent must carry extras. A missing boolean extra reads as false, which gives
			// the plain return label.
			url=getIntent().getExtras().getString(EXTRA_URL);
			title=getIntent().getExtras().getString(EXTRA_TITLE);
			returnToDesktop=getIntent().getExtras().getBoolean(EXTRA_NOTIFY_PARENT);
			initViews();
			titleText.setText(title);
		    // Loading starts on another thread, so the page may still be loading when init returns
		    // true.
		    loadUrlAsync(webView, url);
			// Only the superclass listeners are bound here; the toolbar listeners were already set
			// in initViews.
			super.bindListeners();
			return true;
		}
		return  false;
	}

	
    public void configureWebView(){
        // JavaScript and zoom are enabled, and LOAD_NO_CACHE makes every load go to the network
        // instead of the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
    }
    
	public void syncCookies(){
		// createInstance must run before sync is called. The Client-Type=mobile cookie is set for
		// the page URL before the sync so that it is included.
		CookieSyncManager syncManager=CookieSyncManager.createInstance(webView.getContext());
		CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "Client-Type=mobile");
		syncManager.sync();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed only while navigation is enabled and the WebView has history; otherwise
    	// the key goes to the superclass.
    	if (backNavigationEnabled && keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
	        this.webView.goBack();
	        return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
}
