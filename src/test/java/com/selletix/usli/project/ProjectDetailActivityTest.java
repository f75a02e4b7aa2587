/*
 * Exercises the project detail screen: its fields and badges, the photo pager, the map marker, the
 * chart script, the favourite star logged in and out, the price-alert screen, and the error path
 * for an unknown project. Static helpers build a list row, open the screen and wait for its price,
 * log in through SPHelper, find a page of the top ViewPager by type, and read the star's drawable.
 * Other test classes in the package reuse openJingan and the helpers to reach their own screens
 * from a loaded detail page. Backend.reset runs before every test, because favourites and alerts
 * persist between opens.
 */
package com.selletix.usli.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import com.baidu.mapapi.map.Marker;
import com.google.gson.Gson;
import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.model.M_PushInfo;
import com.selletix.usli.project.map.BaiduMapView;
import com.selletix.usli.project.map.ChartWebView;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.ImagePagerActivity;
import com.selletix.usli.util.view.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// Tests here add and remove favourites and save alerts, so the backend is reset before
		// each test.
		Backend.reset();
	}

	/** A list row as the project lists pass it under "mProject". */
	static M_Project row(String guid, int id, String name, String photo) {
		// Gson reads this lenient JSON with single quotes and unquoted names; the arguments are
		// pasted in unescaped, so they must not contain a single quote.
		return new Gson().fromJson("{GUID:'" + guid + "',ProjectID:" + id + ",ProjectName:'" + name
				+ "',Photo:{T_Url:'http://appserver.example:8023/files/" + photo + "'},LngLat:{Lng:'121.4',Lat:'31.2'}}", M_Project.class);
	}

	static ProjectDetailActivity open(M_Project p) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("mProject", p);
		ProjectDetailActivity a = Robolectric.buildActivity(ProjectDetailActivity.class, i).setup().get();
		// The detail request is done once jijia_price_text has text, so callers can read every
		// field right away.
		Wait.until(() -> text(a, R.id.jijia_price_text).length() > 0);
		return a;
	}

	static ProjectDetailActivity openJingan() {
		return open(row("p-0001", 1, "静安花园", "p1a.png"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void login() {
		SPHelper sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
		// The credentials are stored first; dealToken(null) then signs in with them, and the loop
		// waits until SPHelper reports logged in.
		sp.setLoginname("13800000001");
		sp.setPassword("password1");
		sp.setUserdesc("张先生");
		sp.dealToken(null);
		Wait.until(() -> sp.getIslogin());
	}

	/**
	 * The pager only creates the views of pages near the current one, so each page is selected in
	 * turn before its children are searched. Returns null when no page holds a view of the given
	 * type.
	 */
	static <T extends View> T page(ViewPager pager, Class<T> type) {
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p);
			for (int i = 0; i < pager.getChildCount(); i++)
				if (type.isInstance(pager.getChildAt(i))) return type.cast(pager.getChildAt(i));
		}
		return null;
	}

	static int starRes(Activity a) {
		// Robolectric records which resource a drawable came from, which is how the star state is
		// told apart.
		return shadowOf(((ImageView) a.findViewById(R.id.title_right)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensTheProjectWithFieldsBadgesPhotoMapAndChart() throws Exception {
		ProjectDetailActivity a = openJingan();
		assertEquals("111200", text(a, R.id.jijia_price_text));
		assertEquals("静安区", text(a, R.id.area_text));
		assertEquals("南京西路", text(a, R.id.plate_text));
		assertEquals("第一太平戴维斯", text(a, R.id.property_management_text));
		assertEquals("静安区第一中心小学", text(a, R.id.side_school_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.project_type_gui_img).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.project_type_xue_img).getVisibility());

		ViewPager pager = (ViewPager) a.findViewById(R.id.top_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The first page is the project photo; its background is set once the image has loaded.
		ImageView photo = (ImageView) pager.getChildAt(0);
		Wait.until(() -> photo.getBackground() != null);

		BaiduMapView map = page(pager, BaiduMapView.class);
		ViewGroup mapView = map.getbMapView();
		// The map view is measured and laid out at 400 by 300 by hand, because nothing draws it in
		// the test; without this the marker would have no position.
		mapView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		mapView.layout(0, 0, 400, 300);
		// The marker is taken to be the map view's last child.
		View marker = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("静安花园", ((M_ProjectInfo) ((Marker) marker.getTag()).getExtraInfo().getSerializable("m_Project")).getProjectName());
		// With the layout 400 wide, a marker centred at 200 is in the horizontal middle.
		assertEquals(200, (marker.getLeft() + marker.getRight()) / 2); // the map is centred on the project

		ChartWebView chart = page(pager, ChartWebView.class);
		assertEquals("file:///android_asset/chart/project.html", shadowOf((WebView) chart.getChildAt(0)).getLastLoadedUrl());
		String js = chart.geJsStr();
		// The script must hold the project's price series and plate name, and no template
		// placeholder may be left.
		assertTrue(js, js.contains("[108000,108860,") && js.contains("南京西路") && !js.contains("{{"));

		// a project without schools shows only the rail badge
		ProjectDetailActivity other = open(row("p-0002", 2, "外滩名邸", "p2.png"));
		assertEquals(View.VISIBLE, other.findViewById(R.id.project_type_gui_img).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.project_type_xue_img).getVisibility());
	}

	@Test
	public void unknownProjectToastsAndCloses() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("mProject", row("p-9999", 99, "无", "x.png"));
		ProjectDetailActivity a = Robolectric.buildActivity(ProjectDetailActivity.class, i).setup().get();
		// The screen must close itself, showing a toast, when the server has no such project.
		Wait.until(a::isFinishing);
		assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoAndReportWaitForTheProject() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("mProject", row("p-0001", 1, "静安花园", "p1a.png"));
		// Holding the Backend class lock keeps the server from answering until the block ends, so
		// both taps happen before the project loads and neither may start an activity.
		synchronized (Backend.class) { // the server answers after the taps
			ProjectDetailActivity a = Robolectric.buildActivity(ProjectDetailActivity.class, i).setup().get();
			a.findViewById(R.id.take_photo).performClick();
			a.findViewById(R.id.info_baogao).performClick();
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void tapOnThePhotoShowsThePhotosFullScreen() {
		ProjectDetailActivity a = openJingan();
		((ViewPager) a.findViewById(R.id.top_viewpager)).getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, next).setup().get();
		assertEquals("静安花园", text(pager, R.id.title_content));
		ViewPager photos = (ViewPager) pager.findViewById(R.id.pager);
		// The full-screen pager holds 2 photos, while the detail pager holds 3 pages, the others
		// being the map and the chart.
		assertEquals(2, photos.getAdapter().getCount());
		ImageView first = (ImageView) photos.getChildAt(0);
		Wait.until(() -> first.getDrawable() != null);
	}

	@Test
	public void favouriteLoggedOutKeepsItInTheLocalTable() {
		// Logged out, the favourite is stored on the device and answers at once, so no wait is
		// needed.
		ProjectDetailActivity a = openJingan();
		assertEquals(R.drawable.fav, starRes(a));
		a.findViewById(R.id.title_right).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav_selected, starRes(a));

		// Opening the project again reads the stored state, showing that the favourite was kept
		// and not only drawn.
		ProjectDetailActivity again = openJingan();
		assertEquals(R.drawable.fav_selected, starRes(again));
		again.findViewById(R.id.title_right).performClick();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.fav, starRes(again));
		// A third open shows that the removal was saved as well.
		assertEquals(R.drawable.fav, starRes(openJingan()));
	}

	@Test
	public void favouriteLoggedInGoesThroughTheServer() {
		login();
		ProjectDetailActivity a = openJingan();
		a.findViewById(R.id.title_right).performClick();
		// Logged in, the star only changes after the server replies, so the test polls for it.
		Wait.until(() -> starRes(a) == R.drawable.fav_selected);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		ProjectDetailActivity again = openJingan();
		assertEquals(R.drawable.fav_selected, starRes(again));
		again.findViewById(R.id.title_right).performClick();
		Wait.until(() -> starRes(again) == R.drawable.fav);
		assertEquals(R.drawable.fav, starRes(openJingan()));
	}

	@Test
	public void priceAlertLoggedOutAsksToLogIn() {
		ProjectDetailActivity a = openJingan();
		a.findViewById(R.id.alert_check).performClick();
		assertEquals(ChoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Logged in, the alert screen starts only after a server reply, so this peeks until an intent
	 * exists and then takes it.
	 */
	static Intent openAlerts(ProjectDetailActivity a) {
		a.findViewById(R.id.alert_check).performClick();
		Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetNotifyCationActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static void drag(View bar, float fromX, float toX) {
		// One touch sequence at a fixed height of 10: down at fromX, a single move to toX, and up
		// there.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void priceAlertsAreSetAndSavedOnLeaving() {
		login();
		ProjectDetailActivity a = openJingan();
		Intent request = openAlerts(a);
		SetNotifyCationActivity alerts = Robolectric.buildActivity(SetNotifyCationActivity.class, request).setup().get();
		assertEquals("88960", text(alerts, R.id.notify_price_low)); // 111200 ± 20%
		assertEquals("133440", text(alerts, R.id.notify_price_high));

		alerts.findViewById(R.id.price_check_layout).performClick();
		ViewGroup barLayout = (ViewGroup) alerts.findViewById(R.id.seek_bar_layout);
		View bar = barLayout.getChildAt(0);
		assertTrue(bar instanceof RangeSeekBar);
		// The bar is laid out 420 wide; the thumbs travel over 420 minus two thumb radii.
		bar.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY), 0);
		bar.layout(0, 0, 420, bar.getMeasuredHeight());
		float r = 10 * alerts.getResources().getDisplayMetrics().density; // thumb radius
		// A quarter of the 88960 to 133440 range is 11120, so the low end becomes 88960 + 11120 =
		// 100080.
		drag(bar, r, r + (420 - 2 * r) / 4); // min thumb a quarter along
		// Moving the high thumb a quarter back gives 133440 − 11120 = 122320.
		drag(bar, 420 - r, 420 - r - (420 - 2 * r) / 4); // max thumb a quarter back
		assertEquals("100080", text(alerts, R.id.notify_price_low));
		assertEquals("122320", text(alerts, R.id.notify_price_high));

		alerts.findViewById(R.id.title_left_btn).performClick();
		// Leaving through the back button sets result code 17, which is handed to the detail
		// activity as its activity result.
		assertEquals(17, shadowOf(alerts).getResultCode());
		shadowOf(a).receiveResult(request, 17, shadowOf(alerts).getResultIntent());

		// Reopening the alerts shows what the detail screen now passes on, which is the saved
		// state.
		Intent next = openAlerts(a);
		@SuppressWarnings("unchecked")
		ArrayList<M_PushInfo> saved = (ArrayList<M_PushInfo>) next.getSerializableExtra("m_PushInfos");
		assertEquals(2, saved.size());
		for (M_PushInfo p : saved) {
			// Both alert entries keep the chosen range, but only the one with push type 1 is
			// switched on.
			assertEquals(p.getPushType() == 1, p.isPushStatus()); // price range on, house price off
			assertEquals(100080, p.getMinPrice());
			assertEquals(122320, p.getMaxPrice());
		}
		SetNotifyCationActivity shown = Robolectric.buildActivity(SetNotifyCationActivity.class, next).setup().get();
		assertTrue(((CheckBox) shown.findViewById(R.id.price_change_notify_check)).isChecked());
		assertFalse(((CheckBox) shown.findViewById(R.id.fangjia_change_check)).isChecked());
		assertEquals("100080", text(shown, R.id.notify_price_low));
		assertEquals("122320", text(shown, R.id.notify_price_high));
	}
}
