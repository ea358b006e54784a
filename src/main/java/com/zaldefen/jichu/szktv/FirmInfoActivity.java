/*
 * Hosts one full-screen WebView, built in code rather than from a layout and with JavaScript on.
 * The caller's intent supplies the address to load and, optionally, a title.
 */
package com.zaldefen.jichu.szktv;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldefen.jichu.szktv.util.MyApplication;

/**
 * Shows the page of the extra "url", under the extra "title" when one is given. Links on the page
 * open in place.
 */
public class FirmInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that MyApplication.exit() finishes this screen too.
		MyApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		String title = bundle.getString("title");
		// Without a title extra, the screen keeps the label it already has.
		if(title != null){
			setTitle(title);
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(bundle.getString("url"));
		setContentView(webView);
	}
}
