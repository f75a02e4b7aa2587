/*
 * Shows the calculator pages for an appraisal in a WebView with JavaScript enabled. getTopView
 * builds the title and the query string from the intent's extras. getCenterView loads the tax page
 * first. The tab group's listener colors the checked tab and loads the matching asset page with
 * the same query, so every page gets the same three values.
 */
package com.selletix.usli.project.appraisal;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;

/**
 * The toolbox's calculator pages (税费, 商贷, 公积金, 组合贷) for an appraisal result: each page gets
 * the area (㎡), unit price (元/㎡) and total (元) in its query string and fills them in.
 */
@SuppressLint("InflateParams")
public class CalcActivity extends TopContainActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * TABS and PAGES run in parallel: the tab at index i opens PAGES[i]. Both arrays must keep the
	 * same order and length.
	 */
	private static final int[] TABS = { R.id.tab_tax, R.id.tab_loan, R.id.tab_gjj, R.id.tab_combine };
	private static final String[] PAGES = { "tax", "loan", "gjj", "combination" };

	private WebView webView;
	private String query;

	@Override
	protected View getTopView() {
		Bundle extras = getIntent().getExtras();
		// Example: area 89.5, price 30000 and total "2685000" give
		// "?area=89.5&price=30000&total=2685000". A missing float or int extra gives 0.0 or 0, and
		// a missing total gives "null". getCenterView and tab changes use this query.
		query = "?area=" + extras.getFloat("constructionArea") + "&price=" + extras.getInt("appraisalPrice")
				+ "&total=" + extras.getString("totalPrice");
		View topView = inflater.inflate(R.layout.title_custom, null);
		Button leftBtn = (Button) topView.findViewById(R.id.title_left_btn);
		leftBtn.setOnClickListener(this);
		((TextView) topView.findViewById(R.id.title_content)).setText(extras.getString("projectName"));
		return topView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.fragment_tool_box, null);
		webView = (WebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		((RadioGroup) view.findViewById(R.id.tab)).setOnCheckedChangeListener(this);
		webView.loadUrl("file:///android_asset/calc/tax.html" + query);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ColorStateList checked = getResources().getColorStateList(R.color.point_data_bg);
		ColorStateList white = getResources().getColorStateList(R.color.white);
		for (int i = 0; i < TABS.length; i++) {
			((RadioButton) group.findViewById(TABS[i])).setTextColor(TABS[i] == checkedId ? checked : white);
			if (TABS[i] == checkedId) {
				webView.loadUrl("file:///android_asset/calc/" + PAGES[i] + ".html" + query);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title's back button registers this listener.
		finish();
	}
}
