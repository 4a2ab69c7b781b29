/*
 * Loads the URL passed in the intent into a WebView, with a progress bar, a back button and a
 * share button. A chrome client drives the progress bar, and a custom client sends video links to
 * an external player and cancels SSL errors. Sharing sends plain text built from the title and URL
 * when a title was passed, or fixed promotional text otherwise.
 */
package com.zennevia.palmhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST;

public class WebActivity extends Activity implements View.OnClickListener {
	private WebView wView;
	private ProgressBar progressBar=null;
	/**
	 * Both values come from the starting intent; strTitle stays null when no title extra is
	 * present, and that choice decides which share text is used.
	 */
	private String strUrl=null;
	private String strTitle=null;
	private View	backView = null;
	private View	shareView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		strUrl=getIntent().getStringExtra(CST.STR_URL);
		try {
			strTitle=getIntent().getStringExtra(CST.STR_TITLE);
		} catch (Exception e) {
		}
		
		// initView must run first because initWebView uses wView and progressBar. The URL is
		// loaded last so the clients are already attached for the first page.
		initView();
		initWebView();
		wView.loadUrl(strUrl);
	}
	
	private void initView() {
		wView = (WebView)findViewById(R.id.wView);
		progressBar=(ProgressBar)findViewById(R.id.wViewProgressBar);
		backView = findViewById(R.id.llyt_back_web);
		backView.setOnClickListener(this);
		
		shareView = findViewById(R.id.llyt_share_web);
		shareView.setOnClickListener(this);
	}

	private void initWebView() {
		// Clears the cache and history before every load, so each page starts fresh and the back
		// stack is empty.
		wView.clearCache(true);
		wView.clearHistory();
		progressBar.setVisibility(View.VISIBLE);
        WebSettings settings = wView.getSettings(); 
        settings.setJavaScriptEnabled(true);      
        settings.setLoadWithOverviewMode(true);   
        settings.setUseWideViewPort(true);        
        settings.setPluginsEnabled(true);         
        settings.setSupportZoom(true);            
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        wView.setBackgroundColor(Color.TRANSPARENT);
        wView.setWebViewClient(new webViewClient());  
        wView.setWebChromeClient(new WebChromeClient(){
        	@Override
        	public void onShowCustomView(View view, CustomViewCallback callback) {
        		super.onShowCustomView(view, callback);
        		Canvas canvas = new Canvas();
        		view.draw(canvas);
        	}
        	
        	// At 100 the bar is hidden. Any lower value updates it and shows it again if hidden,
        	// so a later navigation reporting, say, 10 makes the bar reappear.
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		super.onProgressChanged(view, newProgress);
        		if (newProgress==100) {
        			progressBar.setVisibility(View.GONE);
				}else {
					progressBar.setProgress(newProgress);
					progressBar.postInvalidate();
	        		if (progressBar.getVisibility()==View.GONE) {
	        			progressBar.setVisibility(View.VISIBLE);
					}
	        		
				}
	
        	}
			
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.llyt_back_web:
			backActivity();
			break;
		case R.id.llyt_share_web:
			// With a title, the share text is the title followed directly by the URL with no
			// separator between them.
			if (strTitle!=null) {
				StartShareApp(this, "分享到", "掌上海南",strTitle+strUrl+" (来自掌上海南： http://www.share.example/app/ )");
			}else {
				StartShareApp(this, "分享到", "掌上海南","我正在使用'掌上海南'手机客户端扫描条形码/二维码。'掌上海南'是海南国际旅游岛移动生活门户，海南生活实用工具，你也来体验吧！ http://www.share.example/app/");
			}
		
			break;
		default:
			break;
		}			
				
	}

	/**
	 * Closes only this Activity; both the back button view and the system back key go through
	 * here.
	 */
	void backActivity(){
		
		this.finish();
		
	}
	
	public void onBackPressed() {
		backActivity();
	}
	
	/**
	 * Static so other screens can share text. It sends an ACTION_SEND plain-text intent with title
	 * as the subject and msg as the body, wrapped in a chooser titled szChooserTitle.
	 */
	public static void StartShareApp(Context context, String szChooserTitle,String title,
			String msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		context.startActivity(Intent.createChooser(intent, szChooserTitle));
	}
	
	class webViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("shouldOverrideUrlLoading");
			// Video links start an external player instead of loading in the WebView; other links
			// load in the WebView (the super return value is false).
			if (url.endsWith(".mp4")||url.endsWith(".3gp")) {
				startActivity(Methods.getVideoFileIntent(url));
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("onPageFinished");
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			
			// Reject pages whose certificate fails validation
			handler.cancel();
		}
		
		/**
		 * Passes errors through to the default handling; the progress bar is left to
		 * onProgressChanged.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}
	
}
