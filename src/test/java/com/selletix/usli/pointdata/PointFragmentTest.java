/*
 * Covers the point list screen: the banner gallery, the first page of ten articles, opening a
 * banner ad and an article, paging on scroll, and pull-down refresh. The shared setup starts the
 * backend and opens PointAndDataActivity. It then waits until the pull-to-refresh list's inner
 * ListView has rows, so every test begins with page 1 loaded. The thread snapshot taken in setup
 * is checked by Wait.loopersEnd once the paging test ends.
 */
package com.selletix.usli.pointdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.Browse;
import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.WebViewActivity;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointFragmentTest {
	/**
	 * Fields set in open() and shared by the tests; list is the ListView inside the
	 * PullToRefreshListView, not the wrapper.
	 */
	private PointAndDataActivity activity;
	private ListView list;
	private Set<Thread> before;

	@Before
	public void open() {
		Backend.start();
		before = Wait.threads();
		activity = Robolectric.setupActivity(PointAndDataActivity.class);
		list = ((PullToRefreshListView) activity.findViewById(R.id.point_list)).getRefreshableView();
		// Both the null check and the count check are needed, because the adapter is set before
		// the first page arrives.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	@Test
	public void bannerAndArticlesOpenTheirPages() {
		Gallery banner = (Gallery) activity.findViewById(R.id.point_image_list);
		assertEquals(3, banner.getCount());
		// Footer views are counted by the adapter, so they are subtracted to get only the
		// articles.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(R.drawable.light_gray, shadowOf(list.getDivider()).getCreatedFromResId());

		// Clicking banner item 0 must start a page whose intent carries type 1 and the ad's file
		// URL.
		banner.performItemClick(null, 0, 0);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, ad.getIntExtra("type", 0));
		assertEquals("http://appserver.example:8023/files/ad1.html", ad.getStringExtra("url"));

		list.performItemClick(null, 0, 0);
		Intent article = shadowOf(activity).getNextStartedActivity();
		// The article intent is fed into a real WebViewActivity to check that the title and URL
		// pass through it.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
		assertEquals("上海二手房成交量连续三个月回升", ((TextView) page.findViewById(R.id.title_content)).getText());
		assertEquals("http://appserver.example:8023/files/op1.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** Scrolling to the end loads page 2 (the last 2 of 12 articles); pulling down starts again from page 1. */
	@Test
	public void scrollLoadsTheNextPageAndPullDownRefreshes() {
		// Selecting the tenth and last article of page 1 reaches the end of the list, which
		// fetches page 2 and brings the total to 12.
		list.setSelection(9);
		Wait.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);

		list.setSelection(0);
		// The main looper is idled so the jump back to the top is handled before the pull.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.point_list);
		Browse.pullDown(ptr);
		// After the pull the list holds 10 rows again, which shows that the second page was
		// dropped and not kept.
		Wait.until(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
		Wait.loopersEnd(before);
	}
}
