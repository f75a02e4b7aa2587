/*
 * Tests the 项目跟踪 screen, MyProFragment, using orders each test creates itself through the app's
 * own NetgsonHelper calls against the Backend. Those calls are a login through SPHelper,
 * appraisals of project 1, and orders placed on those appraisals. Every test resets the backend
 * and logs out first, then opens the screen from the main screen's side menu and reads its
 * pull-to-refresh list. open keeps the controller and the activity in fields, so a test can later
 * pause and resume the activity or look up its views.
 */
package com.selletix.usli.mypro;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.FragmentChangeActivity;
import com.selletix.usli.R;
import com.selletix.usli.Start;
import com.selletix.usli.Wait;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyProFragmentTest {
	private ActivityController<FragmentChangeActivity> main;
	private FragmentChangeActivity activity;
	private SPHelper sp;

	@Before
	public void setUp() {
		Backend.start();
		// Reset clears orders left by earlier tests so the list counts start from zero, and
		// logging out makes login wait for a fresh login.
		Backend.reset();
		sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
		sp.setIslogin(false);
	}

	private void login() {
		sp.setLoginname("13800000001");
		sp.setPassword("password1");
		sp.setUserdesc("张先生");
		// dealToken(null) starts the login with the stored name and password; it completes on
		// another thread, so the test polls getIslogin.
		sp.dealToken(null);
		Wait.until(() -> sp.getIslogin());
	}

	/** An appraisal of project 1 by the logged-in user, through the app's net code; its AppraisalID. */
	private String appraisal() throws Exception {
		// A minimal appraisal body with project id 1 and a construction area of 90; the reply's
		// AppraisalID is what orders refer to.
		JSONObject a = new JSONObject().put("Project", new JSONObject().put("ProjectId", 1)).put("ConstructionArea", "90");
		return new JSONObject(NetgsonHelper.postServerreceive(true, NetgsonHelper.userappraisalurl, a, RuntimeEnvironment.getApplication())).getString("AppraisalID");
	}

	private void order(String appraisalId, String applyer) throws Exception {
		JSONObject o = new JSONObject().put("AppraisalID", appraisalId).put("LendApplyer", applyer).put("Address", "静安路1号").put("TotalPrice", "520");
		// The server's reply contains 委托成功 when it accepts the order.
		assertTrue(NetgsonHelper.postServerreceive(true, NetgsonHelper.newCreateEOrderUrl, o, RuntimeEnvironment.getApplication()).contains("委托成功"));
	}

	private MyProFragment open() {
		main = Start.launch();
		activity = main.get();
		return (MyProFragment) Start.menu(activity, R.id.tv_pro);
	}

	private ListView list() {
		return ((PullToRefreshListView) activity.findViewById(R.id.pro_refresh_view)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUsersOrdersWithStatusAndTheReportButtonAsksTheServer() throws Exception {
		login();
		order(appraisal(), "李四");
		String assessed = appraisal();
		// An inquiry on the second appraisal, made before its order is placed, is what makes that
		// order show 项目已经评估 below.
		assertTrue(NetgsonHelper.postServerreceive(true, NetgsonHelper.createinquiryurl,
				new JSONObject().put("AppraisalID", assessed).put("ApplyUserName", "王五"), RuntimeEnvironment.getApplication()).contains("PrintNumber"));
		order(assessed, "王五");
		MyProFragment f = open();
		ListView lv = list();
		// The wait needs two rows whose layout has tv_name2, the order row view, before it reads
		// them.
		Wait.until(() -> lv.getChildCount() >= 2 && lv.getChildAt(1).findViewById(R.id.tv_name2) != null);
		// Newest order first: 王五's assessed order, then 李四's order still under assessment.
		View newest = lv.getChildAt(0), older = lv.getChildAt(1);
		assertEquals("项目已经评估", text(newest, R.id.tv_flag2));
		assertEquals("王五", text(newest, R.id.tv_name2));
		assertEquals("项目评估中", text(older, R.id.tv_flag2));
		// The order time is shown as today's date in yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(older, R.id.tv_time2));
		assertEquals("李四", text(older, R.id.tv_name2));
		assertEquals("静安路1号", text(older, R.id.tv_loc2));
		assertEquals("520", text(older, R.id.tv_price));
		assertTrue(text(older, R.id.tv_djh).startsWith("WT"));
		assertTrue(f.isload);
		older.findViewById(R.id.iv_submit2).performClick();
		// The report click clears isload at once, while the server's answer arrives later in a
		// dialog.
		assertFalse(f.isload);
		Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null);
		assertEquals("报告出具成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
		// coming back to 项目跟踪 reloads it, and the server now reports the order assessed
		main.pause().resume();
		Wait.until(() -> lv.getChildCount() >= 2 && "项目已经评估".equals(text(lv.getChildAt(1), R.id.tv_flag2)));
	}

	@Test
	public void pagesTenOrdersAtATimeUntilAShortPage() throws Exception {
		login();
		String a = appraisal();
		// Eleven orders on one appraisal, one more than a ten-order page.
		for (int i = 0; i < 11; i++) order(a, "申请人" + i);
		open();
		ListView lv = list();
		// counts include the load-more footer
		Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
		assertEquals("上拉加载更多", ((TextView) activity.findViewById(R.id.ptr_footer_hint)).getText().toString());
		// Selecting row 9, the last order, reaches the end of the list and loads page two, which
		// holds one order; that makes 12 items, and a page shorter than ten ends the paging.
		lv.setSelection(9);
		Wait.until(() -> lv.getAdapter().getCount() == 12);
		assertEquals("没有更多数据了", ((TextView) activity.findViewById(R.id.ptr_footer_hint)).getText().toString());
	}

	@Test
	public void loggedOutAsksToLogInAndLoadsNothing() {
		MyProFragment f = open();
		// A logged-out user gets a toast, the list gets no adapter, and isload stays false.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(list().getAdapter());
		assertFalse(f.isload);
	}
}
