/*
 * Robolectric tests of project search against the local Backend, which is started before each test
 * and reset after it, with touch mode switched on. There are three paths. In UserSearchActivity,
 * suggestions follow the typed text. A keyword search opens ProjectListActivity, which pages,
 * sorts six ways and keeps its keyword when refined through SearchFilterActivity2. A condition
 * search runs from SearchFilterActivity. Each screen hands off by an Intent that the test takes
 * from the shadow and builds into the next activity with Browse.start. pick drives every
 * FilterDialog choice and checks the field text it leaves.
 */
package com.selletix.usli.user.search;

import static com.selletix.usli.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selletix.usli.MoreProjects;
import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.project.ProjectListActivity;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		Backend.start();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void tearDown() {
		// Tests add rows to backend tables (a district, a copied project, MoreProjects), so
		// resetting after each test keeps them out of the next one.
		Backend.reset();
	}

	@Test
	public void typingSuggestsProjectsAndATapOpensTheDetail() {
		UserSearchActivity s = Robolectric.setupActivity(UserSearchActivity.class);
		((EditText) s.findViewById(R.id.search_edit)).setText("花园");
		ListView list = ((PullToRefreshListView) s.findViewById(R.id.project_list_refreshview)).getRefreshableView();
		Wait.until(() -> names(list).equals(Arrays.asList("静安花园", "陆家嘴花园")));
		openDetailOfRow(s, list, 1, "陆家嘴花园");
		EditText edit = s.findViewById(R.id.search_edit);
		// A text that matches nothing must empty the list, not leave the previous suggestions on
		// screen.
		edit.setText("无此小区");
		Wait.until(() -> names(list).isEmpty());

		// typed on before the reply: only the last text's projects show
		edit.setText("静");
		edit.setText("陆家嘴");
		Wait.until(() -> names(list).contains("陆家嘴花园"));
		// Checking equality after contains shows that the slower reply for 静 (for example, 静安花园)
		// was not added once the 陆家嘴 reply had arrived.
		assertEquals(Arrays.asList("陆家嘴花园"), names(list));

		// a name with a # in it
		JsonObject p = Backend.find("projects", "GUID", "p-0001").deepCopy();
		p.addProperty("GUID", "p-0100");
		p.addProperty("ProjectName", "静安#2苑");
		Backend.<JsonArray>table("projects").add(p);
		// A raw # in a URL query starts the fragment, so this checks that the whole typed text
		// reaches the server and still matches.
		edit.setText("#2");
		Wait.until(() -> names(list).equals(Arrays.asList("静安#2苑")));

		// a pull-down refresh that the server refuses (the session has expired) still ends
		SPHelper.getInstance(s).setCookieToken("expired");
		PullToRefreshListView refresh = s.findViewById(R.id.project_list_refreshview);
		pullDown(refresh);
		// Child 0 of the refresh view is taken as its pull-down header. Its height is above 0
		// while refreshing and must return to 0 when the refused request ends.
		assertTrue(refresh.getChildAt(0).getLayoutParams().height > 0);
		Wait.until(() -> refresh.getChildAt(0).getLayoutParams().height == 0);
	}

	@Test
	public void aKeywordSearchIsPagedSortedEachWayAndKeepsItsKeywordWhenRefined() {
		// Adds the 新盘 projects, which together with 莘庄新村 and 田林新苑 make 12 matches for 新: one full
		// page of ten and two more.
		MoreProjects.add();
		UserSearchActivity s = Robolectric.setupActivity(UserSearchActivity.class);
		// With the search box still empty, the search button only toasts and starts no search.
		s.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入需要搜索的小区名字或地址", ShadowToast.getTextOfLatestToast());
		EditText edit = s.findViewById(R.id.search_edit);
		edit.setText("新");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent queued for the
		// following start call.
		assertEquals("新", shadowOf(s).peekNextStartedActivity().getStringExtra("address"));
		Activity results = start(s, ProjectListActivity.class);
		assertEquals("搜索结果", text(results, R.id.title_content));
		ListView rows = rows(results);
		// 莘庄新村, 田林新苑 and 新盘1..10: ten a page, oldest first
		Wait.until(() -> names(rows).size() == 10);
		assertEquals("田林新苑", names(rows).get(0));
		scrollToEnd(rows);
		// Scrolling to the end loads the second page, so the list goes from 10 rows to 10 + 2 =
		// 12.
		Wait.until(() -> names(rows).size() == 12);

		// Each pair is a sort option's resource id name and the project expected first. Names are
		// looked up with getIdentifier. The Wait for exactly 10 rows shows that each sort reloads
		// from the first page.
		String[][] sorts = { { "completion_high_sort", "新盘10" }, { "price_low_sort", "莘庄新村" }, { "price_high_sort", "田林新苑" },
				{ "zf_low_sort", "新盘1" }, { "zf_high_sort", "田林新苑" }, { "completion_low_sort", "田林新苑" } };
		for (String[] sort : sorts) {
			results.findViewById(R.id.sort_layout).performClick();
			popup().findViewById(results.getResources().getIdentifier(sort[0], "id", results.getPackageName())).performClick();
			Wait.until(() -> names(rows).size() == 10 && names(rows).get(0).equals(sort[1]));
		}

		results.findViewById(R.id.filter_layout).performClick();
		// Robolectric does not pass a result between separately built activities. The request
		// intent is therefore kept so the refine screen's result can be delivered by hand with
		// receiveResult.
		Intent filter = shadowOf(results).peekNextStartedActivity();
		Activity refine = start(results, SearchFilterActivity2.class);
		pick(refine, R.id.area_filter_text, 5, "闵行区");
		refine.findViewById(R.id.title_right).performClick();
		// The refine screen finishes with result code 1, not RESULT_OK (which is -1), and the
		// results screen is given that same code.
		assertEquals(1, shadowOf(refine).getResultCode());
		shadowOf(results).receiveResult(filter, 1, shadowOf(refine).getResultIntent());
		// Refining keeps the keyword 新, so with 闵行区 added only 莘庄新村, which matches both, is left.
		Wait.until(() -> names(rows).equals(Arrays.asList("莘庄新村")));
	}

	@Test
	public void searchByConditionsThenRefineTheResults() {
		SearchFilterActivity f = Robolectric.setupActivity(SearchFilterActivity.class);
		assertEquals("条件筛选", text(f, R.id.title_content));
		f.findViewById(R.id.block_filter_text).performClick();
		// The block field depends on the district, so tapping it before a district is chosen only
		// toasts.
		assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
		// a district without plates still offers 不限板块
		JsonObject district = new JsonObject();
		district.addProperty("Key", "6");
		district.addProperty("Value", "宝山区");
		Backend.<JsonArray>table("districts").add(district);
		pick(f, R.id.area_filter_text, 6, "宝山区");
		pick(f, R.id.block_filter_text, 0, "不限板块");
		pick(f, R.id.area_filter_text, 3, "徐汇区");
		assertEquals("不限板块", text(f, R.id.block_filter_text));
		pick(f, R.id.block_filter_text, 2, "田林");
		pick(f, R.id.hx_location_area_filter, 2, "内中环");
		pick(f, R.id.project_type_filter, 3, "老公房");
		pick(f, R.id.complete_year_filter, 3, "2000年以前");
		f.findViewById(R.id.filter_search_btn).performClick();
		Intent i = shadowOf(f).peekNextStartedActivity();
		// The six extras are joined with "/" into one string. 2000年以前 gives an empty lower year
		// and 1999 as the upper, which is why the expected string ends in //1999.
		assertEquals("3/32/2/3//1999", String.join("/", i.getStringExtra("areaId"), i.getStringExtra("blockType"), i.getStringExtra("circleId"),
				i.getStringExtra("projectType"), i.getStringExtra("completionYearFrom"), i.getStringExtra("completionYearTo")));
		Activity results = start(f, ProjectListActivity.class);
		ListView rows = rows(results);
		Wait.until(() -> names(rows).equals(Arrays.asList("田林新苑")));

		// the filters come back filled in; 徐家汇 and 公寓 instead find 徐汇苑
		results.findViewById(R.id.filter_layout).performClick();
		Intent filter = shadowOf(results).peekNextStartedActivity();
		Activity refine = start(results, SearchFilterActivity2.class);
		// The refine screen reopens with the filters the results were found by.
		assertEquals("徐汇区", text(refine, R.id.area_filter_text));
		assertEquals("田林", text(refine, R.id.block_filter_text));
		assertEquals("2000年以前", text(refine, R.id.complete_year_filter));
		pick(refine, R.id.block_filter_text, 1, "徐家汇");
		pick(refine, R.id.project_type_filter, 1, "公寓");
		refine.findViewById(R.id.title_right).performClick();
		assertTrue(refine.isFinishing());
		// Here the result is passed on with whatever code the refine screen set, rather than a
		// fixed 1.
		shadowOf(results).receiveResult(filter, shadowOf(refine).getResultCode(), shadowOf(refine).getResultIntent());
		Wait.until(() -> names(rows).equals(Arrays.asList("徐汇苑")));
		openDetailOfRow(results, rows, 0, "徐汇苑");
	}

	/** Taps a filter field and picks the row of its list. */
	static void pick(Activity a, int field, int pos, String value) {
		a.findViewById(field).performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof FilterDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.filter_list);
		// The view argument is null and the position doubles as the row id; the click listener is
		// expected to need only the position.
		list.performItemClick(null, pos, pos);
		assertFalse(d.isShowing());
		assertEquals(value, text(a, field));
	}
}
