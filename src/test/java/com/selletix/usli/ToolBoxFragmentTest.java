/*
 * Opens the tool box from the main screen's side menu, checks that its web view starts on the tax
 * calculator, and checks that each of the four tabs loads its own calculator page packaged in the
 * app's assets.
 */
package com.selletix.usli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolBoxFragmentTest {
	/** Each tab loads its calculator page, and that page is one of the app's assets. */
	@Test
	public void tabsSwitchTheCalculatorPage() throws Exception {
		FragmentChangeActivity host = Start.mainScreen();
		ToolBoxFragment f = (ToolBoxFragment) Start.menu(host, R.id.tv_tool);
		WebView web = (WebView) f.getView().findViewById(R.id.webView);
		int[] tabs = { R.id.tab_loan, R.id.tab_gjj, R.id.tab_combine, R.id.tab_tax };
		String[] pages = { "loan", "gjj", "combination", "tax" };
		assertEquals("file:///android_asset/calc/tax.html", shadowOf(web).getLastLoadedUrl());
		for (int i = 0; i < tabs.length; i++) {
			f.getView().findViewById(tabs[i]).performClick();
			String url = shadowOf(web).getLastLoadedUrl();
			assertEquals("file:///android_asset/calc/" + pages[i] + ".html", url);
			host.getAssets().open(url.substring("file:///android_asset/".length())).close();
		}
	}
}
