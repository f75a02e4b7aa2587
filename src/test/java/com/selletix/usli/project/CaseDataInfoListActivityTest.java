/*
 * Opens the case list from a project's detail screen and checks its title, its three rows and each
 * sort order. The project GUID travels in the "PGUID" extra into CaseDataInfoListActivity. Each
 * sort is chosen from a popup opened by sort_layout. Because results arrive asynchronously, the
 * test waits on the first row's text and does not read it at once.
 */
package com.selletix.usli.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.util.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CaseDataInfoListActivityTest {

	/** The text of one field of the first row, as the list shows it ("" while loading). */
	static String first(ListView list, int id) {
		// When the adapter is missing or holds only footer views, there is no data row yet, so ""
		// keeps Wait.until polling and avoids a failed cast.
		if (list.getAdapter() == null || list.getAdapter().getCount() <= list.getFooterViewsCount()) return "";
		// getView with a null convertView builds a fresh row, so the text comes from the adapter's
		// current data and not from a recycled view.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void listingCasesOfTheProjectSortEachWay() {
		Backend.start();
		ProjectDetailActivity detail = ProjectDetailActivityTest.openJingan();
		detail.findViewById(R.id.info_guapai).performClick();
		Intent i = shadowOf(detail).getNextStartedActivity();
		assertEquals("p-0001", i.getStringExtra("PGUID"));
		CaseDataInfoListActivity a = Robolectric.buildActivity(CaseDataInfoListActivity.class, i).setup().get();
		assertEquals("挂牌信息", ((TextView) a.findViewById(R.id.title_content)).getText().toString());
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.project_refresh_view)).getRefreshableView();
		// The list first opens sorted by date in ascending order.
		Wait.until(() -> first(list, R.id.register_date_text).equals("2026-08-21")); // date, earliest first
		assertEquals(3 + list.getFooterViewsCount(), list.getAdapter().getCount());

		// Each entry gives the popup option to click, the field of the first row to read, and the
		// value that must top the list; the last entry sorts by date ascending again, which shows
		// that a sort can be undone.
		Object[][] sorts = { { R.id.registerdate_high_sort, R.id.register_date_text, "2026-11-03" },
				{ R.id.price_low_sort, R.id.single_price_txt, "104000" }, { R.id.price_high_sort, R.id.single_price_txt, "115000" },
				{ R.id.total_price_low_sort, R.id.total_price_txt, "584.5" }, { R.id.total_price_high_sort, R.id.total_price_txt, "1518.0" },
				{ R.id.registerdate_low_sort, R.id.register_date_text, "2026-08-21" } };
		for (Object[] s : sorts) {
			a.findViewById(R.id.sort_layout).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			// half_layout must be visible while the popup is open.
			assertEquals(View.VISIBLE, a.findViewById(R.id.half_layout).getVisibility());
			popup.getContentView().findViewById((Integer) s[0]).performClick();
			// Choosing an option must close the popup before the next round reopens it.
			assertFalse(popup.isShowing());
			Wait.until(() -> first(list, (Integer) s[1]).equals(s[2]));
		}
	}
}
