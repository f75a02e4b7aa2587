/*
 * Robolectric tests of the favourites list opened from the main screen's side menu, against a
 * Backend that is reset before each test. Logged in, the list shows the server's favourites for
 * user 1 and loads again once a detail screen returns. Logged out, it shows the projects kept in
 * the local database. The public static helpers log in, open a menu item, count list rows and add
 * or cancel a favourite.
 */
package com.selletix.usli.user.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.FragmentChangeActivity;
import com.selletix.usli.R;
import com.selletix.usli.Start;
import com.selletix.usli.Wait;
import com.selletix.usli.model.M_LngLat;
import com.selletix.usli.model.M_Photo;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.db.UsliDbHelper;
import com.selletix.usli.util.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserCollectListFragmentTest {
	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
	}

	/** The app started to its main screen, with the side menu's item (R.id.tv_save, ...) clicked. */
	public static FragmentActivity host(int menuItem) {
		FragmentChangeActivity a = Start.mainScreen();
		Start.menu(a, menuItem);
		return a;
	}

	/** Logs in with the saved name and password, as the app does at start. */
	public static SPHelper logIn() {
		SPHelper sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
		sp.setLoginname("13800000001");
		sp.setPassword("password1");
		sp.setUserdesc("张先生");
		sp.dealToken(null);
		// dealToken logs in with the stored name and password; the wait ends when the login flag
		// is set.
		Wait.until(sp::getIslogin);
		return sp;
	}

	public static int rows(ListView lv) {
		// Before an adapter is set the list counts as empty; footer views, such as a load-more
		// row, are left out of the count.
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getFooterViewsCount();
	}

	static String name(ListView lv, int i) {
		// A fresh row view is built from the adapter, so this works even for rows not on screen.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.project_name)).getText().toString();
	}

	static void favourite(String url, int projectId) {
		// Sends UserID=1 and the project id as query parameters to the given favourite URL.
		NetgsonHelper.getIsFromUrl(true, url + "?UserID=1&ProjectID=" + projectId, RuntimeEnvironment.getApplication());
	}

	@Test
	public void loggedInListsServerFavouritesOpensOneAndReloadsOnReturn() {
		logIn();
		// Both favourites exist on the server before the screen opens, so its first load shows two
		// rows.
		favourite(NetgsonHelper.addfavouriteprojecturl, 2);
		favourite(NetgsonHelper.addfavouriteprojecturl, 3);
		FragmentActivity a = host(R.id.tv_save);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.collect_refresh_view)).getRefreshableView();
		Wait.until(() -> rows(lv) == 2);
		assertEquals("收藏", ((TextView) a.findViewById(R.id.title_content)).getText().toString());

		String first = name(lv, 0);
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first, ((M_Project) detail.getSerializableExtra("mProject")).getProjectName());
		assertEquals("收藏", detail.getStringExtra("leftText"));

		favourite(NetgsonHelper.cancelfavouriteprojecturl, 2);
		// The favourite is cancelled on the server first, so the reload after the detail screen
		// returns shows one row.
		shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
		Wait.until(() -> rows(lv) == 1);
		assertEquals("徐汇苑", name(lv, 0));
	}

	@Test
	public void loggedOutListsTheLocalFavourites() {
		M_Project p = new M_Project();
		p.setProjectID(5);
		p.setProjectName("张江翠庭");
		p.setMoM(-3.5);
		p.setPhoto(new M_Photo());
		p.setLngLat(new M_LngLat());
		new UsliDbHelper(RuntimeEnvironment.getApplication()).addFavoriteProject(p);
		FragmentActivity a = host(R.id.tv_save);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.collect_refresh_view)).getRefreshableView();
		// No wait is needed here: the local favourites are already listed when the screen has
		// opened.
		assertEquals(1, rows(lv));
		assertEquals("张江翠庭", name(lv, 0));
		TextView hb = lv.getAdapter().getView(0, null, lv).findViewById(R.id.project_hb);
		// A MoM of -3.5 shows as "3.5%", with the sign given by the price_down icon.
		assertEquals("3.5%", hb.getText().toString());
		assertEquals(R.drawable.price_down, shadowOf(hb.getCompoundDrawables()[0]).getCreatedFromResId());
	}
}
