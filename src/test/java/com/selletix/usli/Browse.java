/*
 * Test helpers for the project list and detail screens under Robolectric. They read TextViews by
 * id, tap and scroll list rows, check which activity a screen started and build it, wait for
 * details to load, and drag a pull-to-refresh view.
 */
package com.selletix.usli;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.model.M_Project;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.util.view.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Reading and driving the browsing screens in tests: texts, list rows, taps, the next screen. */
public final class Browse {
	public static String text(Activity a, int id) {
		// Searches the whole window through the decor view.
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		// Fails with a ClassCastException or NullPointerException if the id is missing or isn't a
		// TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void click(AdapterView<?> list, int pos) {
		// Child views are indexed from the first visible row, so pos must be on screen, e.g. pos
		// 12 with first visible 10 is child 2.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
	}

	public static Activity start(Activity from, Class<? extends Activity> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Asserts that the next started activity is the expected class before building it with
		// that same intent, so the new screen sees the extras it was sent.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The row of that position, scrolled into view. */
	public static View row(ListView list, int pos) {
		list.setSelection(pos);
		// setSelection is applied on a later layout, so this waits until pos falls in the visible
		// range before reading the child.
		Wait.until(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	public static ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.project_refresh_view)).getRefreshableView();
	}

	public static List<String> names(ListView list) {
		List<String> l = new ArrayList<>();
		// Stops before the footer, and each remaining item must be an M_Project.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
			l.add(((M_Project) list.getItemAtPosition(i)).getProjectName());
		return l;
	}

	public static void scrollToEnd(ListView list) {
		// The last position can be the footer, so this also shows the footer row.
		list.setSelection(list.getCount() - 1);
	}

	public static void openDetailOfRow(Activity a, ListView rows, int pos, String name) {
		// Reads child pos directly, so this expects the list to be scrolled to its first row.
		assertEquals(name, text(rows.getChildAt(pos), R.id.project_name));
		click(rows, pos);
		openDetail(a, name);
	}

	/** The project's detail screen that activity has started: its name, then its details from the server. */
	public static void openDetail(Activity from, String name) {
		Activity d = start(from, ProjectDetailActivity.class);
		assertEquals(name, text(d, R.id.title_text));
		// The address is empty until the server's details arrive, so a non-empty address means the
		// screen has loaded.
		Wait.until(() -> !text(d, R.id.project_address).isEmpty());
	}

	/** Drags a pull-to-refresh view down from its top and lets go. */
	public static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The move to y 200 (190 past the start) goes beyond the touch slop and starts the pull,
		// and the move to y 600 makes the header (600 − 10) / 2 = 295px tall, past the 60dp
		// threshold at usual densities.
		for (int y : new int[] { 200, 600 })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		// Releasing at 600 lets go beyond the threshold, so the refresh listener is called.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	public static View popup() {
		// Content of the most recent PopupWindow shown anywhere in the app.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
