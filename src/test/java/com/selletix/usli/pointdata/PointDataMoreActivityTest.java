/*
 * Checks that the ranking page loads rank.html, then fills its rising and falling tables of
 * projects, districts and plates through the JavaScript bridge. The test fires the page-finished
 * callback by hand and waits until the last table has been pushed. It then reads back all six HTML
 * fragments from the activity registered as the "android" interface.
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
public class PointDataMoreActivityTest {
	/** rank.html gets rising and falling tables of projects, districts and plates. */
	@Test
	public void ranksRisingAndFalling() {
		Backend.start();
		// The threads alive before the activity starts are kept so that Wait.loopersEnd can
		// compare against them at the end of the test.
		Set<Thread> before = Wait.threads();
		PointDataMoreActivity activity = Robolectric.setupActivity(PointDataMoreActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.content);
		assertEquals("file:///android_asset/chart/rank.html", shadowOf(web).getLastLoadedUrl());

		// The shadow WebView runs no page, so onPageFinished is called here to make the activity
		// start filling the tables.
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/chart/rank.html");
		// "plate-down-content" is the last of the loads waited for, so once it appears every
		// getter below has its data.
		Wait.until(() -> shadowOf(web).getLastLoadedUrl().contains("plate-down-content"));
		PointDataMoreActivity page = (PointDataMoreActivity) shadowOf(web).getJavascriptInterface("android");
		// Each row holds the rising table, a name that must be in it, the falling table, and a
		// name that must be in that one; for projects, the first name must top the up table and
		// must not appear in the down table.
		String[][] expect = {
				{ page.getProjectRateChartHTML(), "外滩名邸", page.getProjectRateChartHTML2(), "张江翠庭" },
				{ page.getAreaRateChartHTML(), "黄浦区", page.getAreaRateChartHTML2(), "闵行区" },
				{ page.getPlateRateChartHTML(), "陆家嘴", page.getPlateRateChartHTML2(), "张江" } };
		for (String[] e : expect) {
			assertTrue(e[0], e[0].startsWith("<table><tr class=\"up\"><td>1</td>") && e[0].contains(e[1]) && !e[0].contains(e[3]));
			assertTrue(e[2], e[2].startsWith("<table><tr class=\"down\"><td>1</td>") && e[2].contains(e[3]) && !e[2].contains(e[1]));
		}
		Wait.loopersEnd(before);
	}
}
