package com.selletix.usli;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a web page: the "url" extra in a WebView under a title bar. An opinion article (type 2)
 * brings its "title"; an advert (type 1) has none, so a fixed title is shown.
 */
public class WebViewActivity extends BaseActivity {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		initBtnHome();
		// The left button only closes the page. A missing "type" extra counts as 1, so the fixed
		// title is shown.
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_content)).setText(
				getIntent().getIntExtra("type", 1) == 2 ? getIntent().getStringExtra("title") : "广告");
		WebView webView = (WebView) findViewById(R.id.webView);
		// JavaScript is on for loaded pages, which is why the lint warning is suppressed above.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this same WebView rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
