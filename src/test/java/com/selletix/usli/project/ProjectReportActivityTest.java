/*
 * Checks that the report button on a loaded project opens ProjectReportActivity and that each
 * section of the market report is filled. The test waits for the analysis text, the last thing
 * filled, and then reads the other sections by splitting their text into lines.
 */
package com.selletix.usli.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProjectReportActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void reportButtonShowsTheMarketReport() {
		Backend.start();
		ProjectDetailActivity detail = ProjectDetailActivityTest.openJingan();
		detail.findViewById(R.id.info_baogao).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProjectReportActivity.class.getName(), next.getComponent().getClassName());

		ProjectReportActivity a = Robolectric.buildActivity(ProjectReportActivity.class, next).setup().get();
		// Polling on report_analysis means the report has arrived before any other field is read.
		Wait.until(() -> text(a, R.id.report_analysis).length() > 0);
		assertEquals("静安花园  均价111200元/㎡", text(a, R.id.report_project));
		String[] trend = text(a, R.id.report_price_trend).split("\n");
		assertEquals("月份  本小区  南京西路  全市", trend[0]);
		// One header line plus twelve monthly rows make 13.
		assertEquals(13, trend.length);
		// The last row is the newest month; the project and plate prices there match the project's
		// average and the plate's average used below.
		assertTrue(trend[12], trend[12].startsWith("2026-11  111200  116860  "));
		assertTrue(text(a, R.id.report_volume_trend).startsWith("月份  南京西路  全市(套)\n2025-12  "));
		assertEquals("近一月 -0.63%  近三月 -0.56%  近六月 0.63%", text(a, R.id.report_compare));
		assertEquals("最高单价 112000元/㎡  南京西路100弄12号", text(a, R.id.report_max_price));
		assertEquals("最低单价 106000元/㎡  南京西路102弄3号", text(a, R.id.report_min_price));
		assertTrue(text(a, R.id.report_plate_analysis).startsWith("南京西路板块均价116860元/㎡"));
		assertTrue(text(a, R.id.report_city_analysis).startsWith("全市均价"));
		// The case section has one child view per listed case.
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.report_cases)).getChildCount());
		assertEquals(5, text(a, R.id.report_periphery).split("\n").length);
	}
}
