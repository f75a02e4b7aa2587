/*
 * Shows one of four calculator pages from the app's assets in a single WebView, with a
 * radio-button tab strip choosing the page. onCreateView only inflates the layout.
 * onActivityCreated then looks up the views, checks the tax tab, configures and loads the WebView,
 * and finally calls switchBtn to attach the tab listener. Each tab change recolors all four labels
 * and loads the matching page into the same WebView, so the WebView and the four buttons are
 * shared between the two methods.
 */
package com.selletix.usli;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ToolBoxFragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_tool_box, container, false);
	}

	private RadioGroup tab = null;
	private RadioButton tabLoan = null;
	private RadioButton tabTax = null;
	private RadioButton tabGjj = null;
	private RadioButton tabCombine = null;
	
	private WebView webView = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// getView() returns the layout inflated in onCreateView, so these lookups depend on that
		// method having run first.
		webView = (WebView) getView().findViewById(R.id.webView);

		tab = (RadioGroup) getView().findViewById(R.id.tab);
		tabTax = (RadioButton) getView().findViewById(R.id.tab_tax);
		tabLoan = (RadioButton) getView().findViewById(R.id.tab_loan);
		tabGjj = (RadioButton) getView().findViewById(R.id.tab_gjj);
		tabCombine = (RadioButton) getView().findViewById(R.id.tab_combine);

		// The tax tab is checked before switchBtn attaches the listener, so this does not trigger
		// onCheckedChanged. The first page is loaded explicitly below, and the initial label
		// colors come from the layout.
		tabTax.setChecked(true);
		tabLoan.setChecked(false);
		tabGjj.setChecked(false);
		tabCombine.setChecked(false);
		
		webView.requestFocusFromTouch();
		webView.getSettings().setJavaScriptEnabled(true);// 谷歌JS支持
		webView.getSettings().setSupportZoom(false); // 禁用缩放
		webView.getSettings().setBuiltInZoomControls(false); // 隐藏缩放控件
		webView.getSettings().setUseWideViewPort(true); // 扩大比例的缩放
		webView.getSettings().setLoadWithOverviewMode(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even an expired one,
		// and goes to the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("file:///android_asset/calc/tax.html");// 加载本地网页
		webView.setWebViewClient(new WebViewClient() {
			// Returning true for every URL means the WebView never hands a link to another app.
			// URLs without "tel:" are loaded in this same WebView, and tel: links are dropped with
			// no action.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);// 在当前的webview中跳转到新的url
				}
				return true;
			}
		});
		switchBtn();
	}

	private void switchBtn() {
		Resources resource = getActivity()
				.getBaseContext().getResources();
		final ColorStateList csl = resource.getColorStateList(R.color.point_data_bg);
		final ColorStateList csl2 = resource.getColorStateList(R.color.white);
		tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// csl marks the selected tab and csl2 the other three. Every case sets all four
				// labels, so no earlier highlight is left behind. IDs matching none of the tabs
				// fall to the default case and change nothing.
				switch (checkedId) {
				case R.id.tab_tax:
					tabTax.setTextColor(csl);
					tabLoan.setTextColor(csl2);
					tabGjj.setTextColor(csl2);
					tabCombine.setTextColor(csl2);
					webView.loadUrl("file:///android_asset/calc/tax.html");
					break;
				case R.id.tab_loan:
					tabTax.setTextColor(csl2);
					tabLoan.setTextColor(csl);
					tabGjj.setTextColor(csl2);
					tabCombine.setTextColor(csl2);
					webView.loadUrl("file:///android_asset/calc/loan.html");
					break;
				case R.id.tab_gjj:
					tabTax.setTextColor(csl2);
					tabLoan.setTextColor(csl2);
					tabGjj.setTextColor(csl);
					tabCombine.setTextColor(csl2);
					webView.loadUrl("file:///android_asset/calc/gjj.html");
					break;
				case R.id.tab_combine:
					tabTax.setTextColor(csl2);
					tabLoan.setTextColor(csl2);
					tabGjj.setTextColor(csl2);
					tabCombine.setTextColor(csl);
					webView.loadUrl("file:///android_asset/calc/combination.html");
					break;
				default:
					break;
				}
			}
		});
	}
}
