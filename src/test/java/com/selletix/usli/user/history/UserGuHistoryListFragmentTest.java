/*
 * Robolectric tests of the user's appraisal (询价) history list, run against the local Backend,
 * which each test starts and resets first. Rows are created by posting appraisals through the
 * app's own network helper. The list fragment is then hosted on the tv_xj tab through
 * UserCollectListFragmentTest, and the tests wait on its row count because replies arrive
 * asynchronously. Logged out, the tab sends the user to ChoiceActivity. Logged in, the list pages,
 * re-appraises a row in place, and opens AppraisalListActivity, whose project header leads on to
 * ProjectDetailActivity.
 */
package com.selletix.usli.user.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.user.collect.UserCollectListFragmentTest;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserGuHistoryListFragmentTest {
	@Before
	public void setUp() {
		Backend.start();
		// Resetting before any test code runs keeps appraisals posted by an earlier test out of
		// the row counts this test waits for.
		Backend.reset();
	}

	/** An appraisal of 静安花园 unit 1号 by user 1, sent to the app's appraisal endpoint. */
	static void appraise(int floor, double area) throws Exception {
		// Only floor and area vary, and every other field is fixed. Two calls with the same floor
		// and area therefore post identical bodies, and the third test expects those two posts to
		// make a single row.
		JSONObject b = new JSONObject().put("Project", new JSONObject().put("ProjectId", 1)).put("Unit", new JSONObject().put("UnitId", 1))
				.put("Towards", "2").put("Floor", floor).put("TotalFloor", 18).put("CompletionYear", 2005).put("ConstructionArea", area).put("UnderGroundArea", 0);
		// Posting through NetgsonHelper to the running backend means the history rows come from
		// the same request path the app uses.
		NetgsonHelper.postServerreceive(true, NetgsonHelper.userappraisalurl + "?UserID=1", b, RuntimeEnvironment.getApplication());
	}

	static ListView list(FragmentActivity a) {
		// PullToRefreshListView wraps the real ListView, so rows are counted on the inner list
		// that getRefreshableView returns.
		return ((PullToRefreshListView) a.findViewById(R.id.history_refresh_view)).getRefreshableView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutAsksToLogIn() {
		// No login has happened since the reset, so opening the tab must start ChoiceActivity and
		// toast 请先登录.
		FragmentActivity a = UserCollectListFragmentTest.host(R.id.tv_xj);
		assertEquals(ChoiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedInPagesTheHistoryAndReappraisesARow() throws Exception {
		UserCollectListFragmentTest.logIn();
		// Floors 1 to 21 give 21 distinct rows, one more than the 20 the first load shows, so a
		// second page is needed.
		for (int floor = 1; floor <= 21; floor++) appraise(floor, 90);
		FragmentActivity a = UserCollectListFragmentTest.host(R.id.tv_xj);
		ListView lv = list(a);
		Wait.until(() -> UserCollectListFragmentTest.rows(lv) == 20);
		// Selecting the last loaded row (index 19) and idling the main looper for 100 ms scrolls
		// to the end, which makes the list ask for the next page.
		lv.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Wait.until(() -> UserCollectListFragmentTest.rows(lv) == 21);

		// getView with a null convertView builds a fresh row for position 0. The test clicks that
		// row's refresh image and then reads the same view again, so the update must land in that
		// row.
		View row = lv.getAdapter().getView(0, null, lv);
		String total = text(row, R.id.total_price_text);
		row.findViewById(R.id.refresh_img).performClick();
		Wait.until(() -> "估价成功".equals(ShadowToast.getTextOfLatestToast()));
		// Re-appraising with unchanged inputs keeps the total price, while the inquiry time is
		// rewritten as date, two spaces, then time.
		assertEquals(total, text(row, R.id.total_price_text));
		assertTrue(text(row, R.id.xj_time).matches("询价时间:\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void aRowOpensTheUnitsAppraisalsAndTheirProject() throws Exception {
		UserCollectListFragmentTest.logIn();
		appraise(5, 90);
		appraise(5, 90);
		appraise(6, 90);
		FragmentActivity a = UserCollectListFragmentTest.host(R.id.tv_xj);
		ListView lv = list(a);
		// Three posts give two rows because the two identical floor-5 appraisals share one row.
		Wait.until(() -> UserCollectListFragmentTest.rows(lv) == 2);
		lv.performItemClick(null, 1, 1); // newest first: row 1 is floor 5
		Intent intent = shadowOf(a).getNextStartedActivity();

		// The intent captured from the list click is fed to a real AppraisalListActivity, so the
		// new screen is built from exactly what the row sent.
		AppraisalListActivity u = Robolectric.buildActivity(AppraisalListActivity.class, intent).setup().get();
		View head = u.findViewById(R.id.project_head_layout);
		assertEquals("静安花园", text(head, R.id.project_name));
		assertEquals("南京西路100弄", text(head, R.id.project_address));
		// The area of 90 is shown as a double, 90.0, and the underground area of 0 as 0.0.
		assertEquals("地上面积:90.0", text(head, R.id.mianji_ds));
		assertEquals("地下面积:0.0", text(head, R.id.mianji_dx));
		ListView units = ((PullToRefreshListView) u.findViewById(R.id.xunjia_refresh_view)).getRefreshableView();
		Wait.until(() -> UserCollectListFragmentTest.rows(units) == 2);
		ImageView photo = u.findViewById(R.id.project_img);
		// The project photo loads asynchronously; its background becomes a BitmapDrawable only
		// once the image has arrived.
		Wait.until(() -> photo.getBackground() instanceof BitmapDrawable);

		head.performClick();
		Intent detail = shadowOf(u).getNextStartedActivity();
		assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p-0001", ((M_Project) detail.getSerializableExtra("mProject")).getGUID());
	}
}
