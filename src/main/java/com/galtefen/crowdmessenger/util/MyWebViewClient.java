package com.galtefen.crowdmessenger.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the web views that show content HTML (about, news, RSS, coupons...). A link
 * tapped in the content opens in the in-app browser instead of replacing the content.
 */
public class MyWebViewClient extends WebViewClient {

	/**
	 * Often the application context, so the browser is started as a new task.
	 */
	private Context context;

	public MyWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// The content web view itself does not load the link.
		return true;
	}
}
