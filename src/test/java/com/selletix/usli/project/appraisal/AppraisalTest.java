/*
 * Robolectric tests of the appraisal form, run against the local Backend started before each test.
 * Each test opens a project's detail screen, clicks its appraisal button, and fills the form with
 * the pickers, typed values or a typed building number. Results are checked by comparing the
 * newest stored appraisal row with the result screen, or by reading the toast that blocks
 * submission. Most form updates arrive asynchronously, so each click is followed by Wait.until on
 * the text it should produce before the next step.
 */
package com.selletix.usli.project.appraisal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.util.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppraisalTest {
	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void appraiseAUnitChosenWithThePickers() {
		AppraisalActivity a = appraisal("p-0001");
		// The project's default total floors (18) appear only once loading is done, so clicking
		// before this wait would act on an empty form.
		Wait.until(() -> text(a, R.id.total_floor_edit_text).equals("18"));
		a.findViewById(R.id.address_text).performClick();
		pick(1); // 南京西路102弄, whose only building 3号 (12 floors) is then chosen
		Wait.until(() -> text(a, R.id.louhao_text).equals("3号") && text(a, R.id.total_floor_edit_text).equals("12"));
		// Without clearing, the wait below would already pass on the 12 left from the address
		// pick, and would not show that picking the building fills it again.
		type(a, R.id.total_floor_edit_text, ""); // filled again by the details of the building picked
		a.findViewById(R.id.louhao_text).performClick();
		pick(1); // 3号 from 不限楼号, 3号
		Wait.until(() -> text(a, R.id.total_floor_edit_text).equals("12"));
		a.findViewById(R.id.floor_edit_text).performClick();
		// Row 5 is the sixth floor in the list, which the form then shows as "6".
		pick(5);
		a.findViewById(R.id.chaoxiang_text).performClick();
		// Row 0 is 东; the saved row stores it as Towards 1.
		pick(0);
		assertEquals("6", text(a, R.id.floor_edit_text));
		assertEquals("东", text(a, R.id.chaoxiang_text));
		type(a, R.id.mj_ds_edit_text, "89.5");
		// submit returns the intent that the result screen was started with, and start builds
		// AppraisalDetail from that intent.
		Activity detail = start(AppraisalDetail.class, submit(a));

		JsonObject rec = lastRow("appraisals");
		assertEquals(4, rec.get("UnitID").getAsInt());
		assertEquals(6, rec.get("Floor").getAsInt());
		assertEquals(1, rec.get("Towards").getAsInt());
		// The result screen must show the unit price, total price and memo exactly as the backend
		// stored them.
		assertEquals(rec.get("AppraisalPrice").getAsString(), text(detail, R.id.single_price_txt));
		assertEquals(rec.get("TotalPrice").getAsString(), text(detail, R.id.total_price_txt));
		assertEquals(rec.get("Memo").getAsString(), text(detail, R.id.appraisal_desc));
		assertEquals("静安花园", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void aTypedBuildingIsLookedUpAndOneThatDoesNotExistBlocksTheAppraisal() {
		AppraisalActivity a = appraisal("p-0001");
		Wait.until(() -> text(a, R.id.total_floor_edit_text).equals("18"));
		// Typing 12 makes the form look the building up and show 12号 with 24 floors.
		typeBuilding(a, "12", "12号", "24");
		// For 99 the label falls back to 1号 with 18 floors, but the typed number is still checked
		// when the form is submitted.
		typeBuilding(a, "99", "1号", "18");
		type(a, R.id.mj_ds_edit_text, "89.5");
		a.findViewById(R.id.appraisal_btn).performClick();
		assertEquals("楼号不存在", ShadowToast.getTextOfLatestToast());
		// The refused submission must not start the result screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		typeBuilding(a, "12", "12号", "24");
		submit(a);
		// With a building that exists, the same form now saves, this time for unit 3.
		assertEquals(3, lastRow("appraisals").get("UnitID").getAsInt());
	}

	@Test
	public void theFormIsCheckedInOrder() {
		AppraisalActivity a = appraisal("p-0001");
		Wait.until(() -> text(a, R.id.total_floor_edit_text).equals("18"));
		// Each row holds values for the five fields, in the order of fields, plus the toast
		// expected. Each row fills one more field, so the toasts show the order of the checks. The
		// last row has floor 30 above total floors 18 and hits the range check.
		String[][] steps = {
				{ "", "", "", "", "", "请输入楼层" },
				{ "30", "", "", "", "", "请输入总楼层" },
				{ "30", "18", "", "", "", "请输入地上面积" },
				{ "30", "18", "89.5", "", "", "请输入竣工年份" },
				{ "30", "18", "89.5", "2005", "", "请输入朝向" },
				{ "30", "18", "89.5", "2005", "南", "楼层不能大于总楼层！" } };
		int[] fields = { R.id.floor_edit_text, R.id.total_floor_edit_text, R.id.mj_ds_edit_text,
				R.id.completion_year_edit_text, R.id.chaoxiang_text };
		for (String[] step : steps) {
			// Every field is retyped on every step, so nothing from an earlier step carries over.
			for (int i = 0; i < fields.length; i++) type(a, fields[i], step[i]);
			a.findViewById(R.id.appraisal_btn).performClick();
			assertEquals(step[5], ShadowToast.getTextOfLatestToast());
		}
		// None of the six clicks opened the result screen.
		assertNull(shadowOf(a).getNextStartedActivity());

		// a villa has no floor row; with 不限楼号, which empties the floors, the others are still checked
		AppraisalActivity villa = appraisal("p-0005");
		// The villa's total floors is not a fixed value here, so the wait is only for some text to
		// appear.
		Wait.until(() -> text(villa, R.id.total_floor_edit_text).length() > 0);
		villa.findViewById(R.id.louhao_text).performClick();
		pick(0);
		villa.findViewById(R.id.appraisal_btn).performClick();
		// With no floor row, the first check a villa reaches is total floors, which 不限楼号 has
		// emptied.
		assertEquals("请输入总楼层", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** The appraisal form for a project, opened by the 评估 button of its detail screen. */
	static AppraisalActivity appraisal(String guid) {
		M_Project project = new M_Project();
		project.setGUID(guid);
		// The M_Project carries only the GUID. The wait for the price means the detail has loaded
		// before 评估 is clicked.
		ProjectDetailActivity detail = start(ProjectDetailActivity.class, new Intent().putExtra("mProject", project));
		Wait.until(() -> text(detail, R.id.jijia_price_text).length() > 0);
		Intent form = clickAndWait(detail, R.id.appraisal_btn);
		// The form intent must carry an M_ProjectInfo for the same project.
		assertEquals(guid, ((M_ProjectInfo) form.getSerializableExtra("projectInfo")).getGUID());
		return start(AppraisalActivity.class, form);
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setClass retargets the given intent at c using the application context; setup() runs the
		// activity through create, start and resume.
		return Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** Clicks 评估 and returns the intent of the result screen. */
	static Intent submit(Activity a) {
		return clickAndWait(a, R.id.appraisal_btn);
	}

	/** Clicks a view and returns the intent of the screen it opens. */
	static Intent clickAndWait(Activity a, int id) {
		a.findViewById(id).performClick();
		// peek leaves the intent queued while polling, and getNextStartedActivity then removes it,
		// so the next call sees only later starts.
		Wait.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in with the seeded user, or (mobile null) gets an anonymous token. */
	static void session(String mobile, String password) {
		// The user id and login flag are cleared first, so the wait below can only pass on state
		// that dealToken writes afresh.
		SPHelper sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
		sp.setUserid("");
		sp.setIslogin(false);
		sp.setLoginname(mobile);
		sp.setPassword(password);
		sp.setUserdesc(mobile == null ? "" : mobile);
		sp.dealToken(null);
		// A null mobile ends with the anonymous user id "-1"; a real mobile ends with the login
		// flag set.
		Wait.until(() -> mobile == null ? sp.getUserid().equals("-1") : sp.getIslogin());
	}

	private void typeBuilding(Activity a, String no, String shown, String totalFloor) {
		type(a, R.id.louhao_edit, no);
		Wait.until(() -> text(a, R.id.louhao_text).equals(shown) && text(a, R.id.total_floor_edit_text).equals(totalFloor));
	}

	/** Taps a row of the picker dialog now showing. */
	private static void pick(int pos) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.filter_list);
		// A row view is built from the adapter so the click goes through the list's item listener.
		// Idling the main looper runs the posted work, after which the dialog must be closed.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static JsonObject lastRow(String table) {
		List<JsonObject> rows = Backend.rows(table);
		// Throws if the table has no rows.
		return rows.get(rows.size() - 1);
	}
}
