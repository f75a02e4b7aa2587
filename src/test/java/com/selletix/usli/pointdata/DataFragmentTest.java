/*
 * Opens the data tab of PointAndDataActivity and plays the page's side of the chart WebView by
 * hand. It reports that index.html has finished, waits while the fragment fetches the chart
 * endpoints, and then calls each getter on the JavaScript interface to check the script or table
 * markup it returns. A link to rank.html must open PointDataMoreActivity instead of loading in the
 * view.
 */
package com.selletix.usli.pointdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selletix.usli.R;
import com.selletix.usli.Wait;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DataFragmentTest {
	/** Once index.html has loaded, the five charts are fetched in turn and each getter hands the page its script. */
	@Test
	public void chartsAreFilledFromTheFiveEndpoints() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the banner's Gallery, as on Android
		Backend.start();
		Set<Thread> before = Wait.threads();
		PointAndDataActivity activity = Robolectric.setupActivity(PointAndDataActivity.class);
		activity.findViewById(R.id.rb_data).performClick();
		DataFragment data = (DataFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragement_data);
		WebView web = data.webview;
		assertEquals("file:///android_asset/chart/index.html", shadowOf(web).getLastLoadedUrl());

		// Robolectric's WebView renders nothing, so onPageFinished is called directly to start the
		// chart fetches.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/chart/index.html");
		// Each chart reaches the page as a javascript:eval of its getter, and the wait ends once
		// the second-hand area chart's eval is the last URL loaded.
		Wait.until(() -> "javascript:eval(android.getSecondHandAreaChartStr());".equals(shadowOf(web).getLastLoadedUrl()));
		// The object registered under the name android is the fragment itself, so its getters can
		// be called directly.
		DataFragment page = (DataFragment) shadowOf(web).getJavascriptInterface("android");
		String top = page.getProjectChartStr();
		// Rising projects are rows of class up and falling ones rows of class down, and each row
		// starts with its rank.
		assertTrue(top, top.startsWith("<tr class=\"up\"><td>1</td><td>徐汇苑</td><td>93110</td><td>93840</td><td>0.78%</td></tr>"));
		assertTrue(top, top.contains("<tr class=\"down\"><td>1</td><td>张江翠庭</td>"));
		assertTrue(page.getCircleChartStr(), page.getCircleChartStr().startsWith("draw('circle', [\"内环以内\",\"内中环\",\"中外环\",\"外环以外\"], [{name: '均价(元/㎡)', data: ["));
		assertTrue(page.getCityTradeChartStr().startsWith("draw('city-trend', [\"2025-12\","));
		assertTrue(page.getSecondHandCountChartStr().startsWith("draw('second-hand', [\"2025-12\","));
		assertTrue(page.getSecondHandAreaChartStr().startsWith("pie('second-hand-area', [[\"黄浦区\","));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/chart/rank.html");
		assertEquals(PointDataMoreActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The rank link is not loaded into the view: its last URL is still a javascript: call.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		// Waits until the worker threads started for the charts have left their Loopers.
		Wait.loopersEnd(before);
	}
}
