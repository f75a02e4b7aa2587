/*
 * Walks the home screen's two search paths from start to end against the Backend tables. One goes
 * from districts to their hot schools to the projects near a school, and the other from metro
 * lines to their stations to the projects near a station; each ends in a project detail. Tests
 * edit backend rows in place with MoreProjects, copied schools and rebranched stations, and
 * Backend.reset in tearDown drops those edits. Screen helpers such as text, click, start, rows,
 * names, popup and row come from Browse. Wait.loopersEnd makes each test wait until no
 * Looper-running app thread started since its snapshot is still looping.
 */
package com.selletix.usli.home;

import static com.selletix.usli.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selletix.usli.MoreProjects;
import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.home.line.LineListActivity;
import com.selletix.usli.home.line.StationListActivity;
import com.selletix.usli.model.M_School;
import com.selletix.usli.model.M_SchoolDistrict;
import com.selletix.usli.project.ProjectListBySchoolAndStation;
import com.selletix.usli.util.view.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;


import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SchoolAndLineTest {

	@Before
	public void setUp() {
		Backend.start();
		// as on a phone once touched: lists keep no selection, so a late footer does not scroll them
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void tearDown() {
		// Drops MoreProjects and every other row edit, so each test starts from the stock tables.
		Backend.reset();
	}

	@Test
	public void districtsThenTheirHotSchoolsThenProjectsNearASchoolThenADetail() {
		// Ten extra projects near 建襄 make its project list run past one ten-row page.
		MoreProjects.add();
		// The set of threads alive now, which Wait.loopersEnd later uses to find the workers these
		// screens start.
		Set<Thread> before = Wait.threads();
		AreaListActivity areas = Robolectric.setupActivity(AreaListActivity.class);
		AdapterView<?> grid = areas.findViewById(R.id.gv);
		Wait.until(() -> grid.getChildCount() == 5);
		assertEquals("选择行政区", text(areas, R.id.title_content));
		// most schools first, coloured by their number
		assertEquals("徐汇区", text(grid.getChildAt(0), R.id.txt_name));
		// 徐汇区 has 9 schools and takes the first cell; its name is drawn in pure red, the colour
		// checked for the highest count.
		assertEquals("9", text(grid.getChildAt(0), R.id.txt_count));
		assertEquals(Color.rgb(0xff, 0, 0), ((TextView) grid.getChildAt(0).findViewById(R.id.txt_name)).getCurrentTextColor());
		assertEquals("静安区", text(grid.getChildAt(1), R.id.txt_name));
		// each cell's border in its own colour
		for (int i = 0; i < grid.getChildCount(); i++) {
			// The border colour is read by reflection from the mStrokeColors field of the cell
			// background's constant state, because it is not available as a plain property.
			ColorStateList border = ReflectionHelpers.getField(grid.getChildAt(i).findViewById(R.id.sl).getBackground().getConstantState(), "mStrokeColors");
			assertEquals(((TextView) grid.getChildAt(i).findViewById(R.id.txt_name)).getCurrentTextColor(), border.getDefaultColor());
		}

		// three new schools in 浦东新区 show after a pull down
		JsonArray schools = Backend.table("schools");
		for (int i = 0; i < 3; i++) {
			// Each copy keeps school 22's district and changes only its id, so 浦东新区 goes from 4 to
			// the 7 checked below and moves ahead of 静安区 into the second cell.
			JsonObject s = Backend.find("schools", "SchoolID", 22).deepCopy();
			s.addProperty("SchoolID", 90 + i);
			schools.add(s);
		}
		// The grid keeps its old counts until the pull-down refresh fetches them again.
		pullDown(areas.findViewById(R.id.refresh_root));
		Wait.until(() -> "浦东新区".equals(text(grid.getChildAt(1), R.id.txt_name)));
		assertEquals("7", text(grid.getChildAt(1), R.id.txt_count));

		click(grid, 0);
		// The district passed on to the school list is 徐汇区, whose DistrictID is 3.
		assertEquals(3, ((M_SchoolDistrict) shadowOf(areas).peekNextStartedActivity().getSerializableExtra("school")).getDistrictID());
		Activity schoolList = start(areas, SchoolListActivity.class);
		ListView list = ((PullToRefreshListView) schoolList.findViewById(R.id.list)).getRefreshableView();
		// More than five rows must be laid out before the sixth row can be read.
		Wait.until(() -> list.getChildCount() > 5);
		assertEquals("徐汇区热门学校", text(schoolList, R.id.title_content));
		assertEquals("高安路一小", text(list.getChildAt(0), R.id.txt_school_name));
		// stars counts how many of the row's five star icons are visible.
		assertEquals(5, stars(list.getChildAt(0)));
		assertEquals("建襄", text(list.getChildAt(5), R.id.txt_school_name));
		assertEquals(4, stars(list.getChildAt(5)));
		// Waits until every worker thread started by the district and school screens has left its
		// Looper before the next screen opens.
		Wait.loopersEnd(before);

		click(list, 5);
		Intent i = shadowOf(schoolList).peekNextStartedActivity();
		// queryType 1 requests projects by school, whereas the line test gets 2 for a station; the
		// school passed is 建襄, id 15.
		assertEquals(1, i.getIntExtra("queryType", 0));
		assertEquals(15, ((M_School) i.getSerializableExtra("m_school")).getSchoolID());
		Activity projects = start(schoolList, ProjectListBySchoolAndStation.class);
		assertEquals("建襄附近小区", text(projects, R.id.title_content));
		ListView rows = rows(projects);
		// cheapest first, ten a page; the end of the list loads the rest
		Wait.until(() -> names(rows).size() == 10);
		assertEquals("新盘1", names(rows).get(0));
		assertEquals("￥60100", text(rows.getChildAt(0), R.id.project_price));
		// Reaching the last row loads the next page, which brings the remaining two projects; 徐汇苑
		// has the highest price, so it comes last.
		scrollToEnd(rows);
		Wait.until(() -> names(rows).size() == 12);
		assertEquals("徐汇苑", names(rows).get(11));

		projects.findViewById(R.id.sort_layout).performClick();
		View pop = popup();
		// The nearest-first distance sort is hidden in a list built from a school.
		assertEquals(View.GONE, pop.findViewById(R.id.distance_low_sort).getVisibility());
		pop.findViewById(R.id.price_high_sort).performClick();
		// Sorting from high to low price reloads from page one, so the list shows ten rows again
		// with 徐汇苑 first.
		Wait.until(() -> names(rows).size() == 10 && names(rows).get(0).equals("徐汇苑"));
		assertEquals("田林新苑", names(rows).get(1));
		// sorted again while the next page is loading: the list shows the new order alone
		projects.findViewById(R.id.sort_layout).performClick();
		((ProjectListBySchoolAndStation) projects).onPullUpToRefresh(null);
		pop.findViewById(R.id.price_low_sort).performClick();
		Wait.until(() -> names(rows).get(0).equals("新盘1"));
		// Exactly ten rows must remain, meaning the page fetched under the old order was not
		// appended.
		assertEquals(10, names(rows).size());

		openDetailOfRow(projects, rows, 0, "新盘1");
	}

	@Test
	public void linesInTheirColoursThenStationsThenProjectsNearAStationByDistance() {
		Set<Thread> before = Wait.threads();
		// The line grid fills from the backend on another thread, so the test waits for all five
		// line cells.
		LineListActivity lines = Robolectric.setupActivity(LineListActivity.class);
		AdapterView<?> grid = lines.findViewById(R.id.gv);
		Wait.until(() -> grid.getChildCount() == 5);
		assertEquals("您要查询几号线？", text(lines, R.id.title_content));
		View line1 = grid.getChildAt(0);
		assertEquals("1", text(line1, R.id.txt_station_name));
		assertEquals("莘庄", text(line1, R.id.txt_start_station));
		assertEquals("上海火车站", text(line1, R.id.txt_stop_station));
		assertEquals(Color.parseColor("#E4002B"), ((TextView) line1.findViewById(R.id.txt_station_name)).getCurrentTextColor());

		click(grid, 0);
		Activity stations = start(lines, StationListActivity.class);
		assertEquals("1号线沿途站点", text(stations, R.id.title_content));
		ListView list = stations.findViewById(R.id.list);
		Wait.until(() -> list.getChildCount() > 1);
		// stations zig-zag left and right, with both directions' first and last trains
		View first = list.getChildAt(0);
		assertEquals("莘庄", text(first, R.id.left_txt_station_name));
		assertEquals("05:30/22:30", text(first, R.id.left_txt_down_time));
		assertEquals("06:00/23:00", text(first, R.id.left_txt_up_time));
		assertEquals("外环路", text(list.getChildAt(1), R.id.right_txt_station_name));
		// The second station sits on the right, so its row's left half is INVISIBLE; it keeps its
		// space but shows nothing.
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.left_part).getVisibility());
		// 上海体育馆 (7th) is a transfer to line 4, badged in line 4's colour
		View station = row(list, 6);
		assertEquals("上海体育馆", text(station, R.id.left_txt_station_name));
		Spanned badge = (Spanned) ((TextView) station.findViewById(R.id.txt_center_exchange)).getText();
		assertEquals(" 4 ", badge.toString());
		assertEquals(Color.parseColor("#461D84"), badge.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
		Wait.loopersEnd(before);

		// Clicking the left half of the station row opens the projects near it, with queryType 2
		// for a station.
		station.findViewById(R.id.left_part).performClick();
		assertEquals(2, shadowOf(stations).peekNextStartedActivity().getIntExtra("queryType", 0));
		Activity projects = start(stations, ProjectListBySchoolAndStation.class);
		assertEquals("上海体育馆附近小区", text(projects, R.id.title_content));
		ListView rows = rows(projects);
		// 上海体育馆 has two projects near it, nearest first, so 田林新苑 leads at 1111 m.
		Wait.until(() -> names(rows).size() == 2);
		assertEquals("田林新苑", names(rows).get(0));
		assertEquals("1111米", text(rows.getChildAt(0), R.id.distance));
		projects.findViewById(R.id.sort_layout).performClick();
		View pop = popup();
		// Sorting by distance from far to near puts 徐汇苑, at 1223 m, first.
		pop.findViewById(R.id.distance_high_sort).performClick();
		Wait.until(() -> names(rows).get(0).equals("徐汇苑"));
		assertEquals("1223米", text(rows.getChildAt(0), R.id.distance));

		openDetailOfRow(projects, rows, 0, "徐汇苑");
	}

	@Test
	public void aLineWithTwoBranchesShowsTheTrunkThenBothBranchesSideBySide() {
		ListView list = line10();
		assertEquals("南京东路", text(list.getChildAt(0), R.id.left_txt_station_name));
		assertEquals(" 2 ", text(list.getChildAt(0), R.id.txt_center_exchange));
		// 12 trunk stations, then 上海动物园.. beside 龙柏新村..
		assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("上海动物园", text(row(list, 12), R.id.left_txt_station_name));
		assertEquals("龙柏新村", text(row(list, 12), R.id.right_txt_station_name));
		assertEquals("虹桥2号航站楼", text(row(list, 14), R.id.left_txt_station_name));
		assertEquals("航中路", text(row(list, 14), R.id.right_txt_station_name));

		// the trunk on branch 1 only: the directions start apart and share no station
		for (JsonObject s : Backend.rows("stations"))
			if (s.get("LineID").getAsInt() == 10 && s.get("Branch").getAsInt() == 0)
				s.addProperty("Branch", 1);
		list = line10();
		assertEquals("龙柏新村", text(list.getChildAt(0), R.id.right_txt_station_name));
		assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("虹桥2号航站楼", text(row(list, 14), R.id.left_txt_station_name));

		// branch 2 ends at branch 1's first station: branch 1 runs on past it
		Backend.reset();
		JsonArray stations = Backend.table("stations");
		JsonObject branch2 = Backend.find("stations", "StationID", 1016);
		// Station 1016 becomes a second 上海动物园 with id 1013, and stations 1017 and 1018 are
		// removed, which makes branch 2 shorter; the list must still come to 15 rows.
		branch2.addProperty("StationID", 1013);
		branch2.addProperty("StationName", "上海动物园");
		stations.remove(Backend.find("stations", "StationID", 1017));
		stations.remove(Backend.find("stations", "StationID", 1018));
		list = line10();
		assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("虹桥2号航站楼", text(row(list, 14), R.id.left_txt_station_name));
	}

	/** The stations of line 10, opened from the line grid. */
	static ListView line10() {
		LineListActivity lines = Robolectric.setupActivity(LineListActivity.class);
		AdapterView<?> grid = lines.findViewById(R.id.gv);
		Wait.until(() -> grid.getChildCount() == 5);
		click(grid, 4);
		ListView list = start(lines, StationListActivity.class).findViewById(R.id.list);
		// More than one laid-out row shows that the station list has loaded.
		Wait.until(() -> list.getChildCount() > 1);
		return list;
	}

	static int stars(View row) {
		// Counts the visible icons among s1 to s5, so the result is between 0 and 5.
		int n = 0;
		for (int id : new int[] { R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5 })
			if (row.findViewById(id).getVisibility() == View.VISIBLE) n++;
		return n;
	}
}
