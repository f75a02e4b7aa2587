/*
 * Robolectric tests of the feedback form opened from the main screen's side menu. Photos are added
 * through the grid's trailing add cell, whose popup either starts a camera intent or opens the
 * album picker. The result of each started screen is fed back through result(), which uses the
 * hosting controller that host() sets. So host() must run before any photo is added. A media
 * provider registered under "media" supplies the album rows, and jpeg() writes the small image
 * files.
 */
package com.selletix.usli.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selletix.usli.FragmentChangeActivity;
import com.selletix.usli.R;
import com.selletix.usli.Start;
import com.selletix.usli.Wait;
import com.selletix.usli.model.PicData;
import com.selletix.usli.pic.PhotoActivity;
import com.selletix.usli.pic.TestPicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserFanKuiFragmentTest {

	@Test
	public void sendsTheTextWithItsPhotos() throws Exception {
		Backend.start();
		FragmentActivity host = host();
		JsonArray sent = Backend.table("feedback");
		// The row count before any click shows that the empty submission sends nothing.
		int before = sent.size();
		host.findViewById(R.id.txt_ok).performClick();
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, sent.size());

		takePhoto(host);
		takePhoto(host);
		((EditText) host.findViewById(R.id.fk_content)).setText("估价偏低");
		host.findViewById(R.id.txt_ok).performClick();
		Wait.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject f = sent.get(sent.size() - 1).getAsJsonObject();
		assertEquals("估价偏低", f.get("Content").getAsString());
		assertEquals(1, f.get("Type").getAsInt());
		// Both photos went with the text, and the first stored path points to a non-empty file.
		assertEquals(2, f.getAsJsonArray("Images").size());
		assertTrue(new File(f.getAsJsonArray("Images").get(0).getAsString()).length() > 0);
		assertEquals("", ((EditText) host.findViewById(R.id.fk_content)).getText().toString());
		// After a successful send the text is cleared and only the add cell is left in the grid.
		assertEquals(1, grid(host).getChildCount());
	}

	@Test
	public void addsPhotosFromTheAlbumAndTheCamera() throws Exception {
		// Registers Media under the "media" authority, so the picker's media queries are answered
		// by it.
		Robolectric.setupContentProvider(Media.class, "media");
		String dir = Environment.getExternalStorageDirectory() + "/DCIM/";
		new File(dir).mkdirs();
		// Each pair is a file name and the album (bucket) it belongs to; they are inserted as a,
		// b, then c.
		for (String[] image : new String[][] { { "a", "Camera" }, { "b", "Camera" }, { "c", "WeiXin" } }) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, jpeg(dir + image[0] + ".jpg"));
			v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, image[1]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		FragmentActivity host = host();
		addPopup(host).findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		TestPicActivity picker = Robolectric.buildActivity(TestPicActivity.class, pick).setup().get();
		GridView pics = (GridView) picker.findViewById(R.id.pic_grid);
		assertEquals(1, pics.getAdapter().getCount()); // the newest album first: WeiXin (c)
		// Picks c from WeiXin, then switches the spinner to Camera and idles so the grid reloads.
		pics.performItemClick(null, 0, 0);
		((Spinner) picker.findViewById(R.id.bucket_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pics.getAdapter().getCount()); // Camera: b, a
		// Row 1 of Camera's b, a is a.
		pics.performItemClick(null, 1, 1);
		picker.findViewById(R.id.title_right_btn).performClick();
		result(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		String shot = takePhoto(host);
		// Album picks come first in the order they were picked, then the camera shot; four cells
		// are three photos and the add cell.
		assertEquals(List.of(dir + "c.jpg", dir + "a.jpg", shot), paths(host));
		assertEquals(4, grid(host).getChildCount());
	}

	@Test
	public void deletingInTheViewerUpdatesTheGrid() throws Exception {
		FragmentActivity host = host();
		takePhoto(host);
		String second = takePhoto(host);
		grid(host).performItemClick(null, 0, 0);
		Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
		PhotoActivity viewer = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
		// Tapping cell 0 opens the viewer at the first of two photos; its right title button
		// deletes that photo, leaving "1/1".
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.title_content)).getText().toString());
		viewer.findViewById(R.id.title_right_btn).performClick();
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.title_content)).getText().toString());
		viewer.findViewById(R.id.title_left_btn).performClick();
		result(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		// The host drops the deleted first shot and keeps only the second.
		assertEquals(List.of(second), paths(host));

		// deleting the last photo closes the viewer with no data, which empties the grid
		grid(host).performItemClick(null, 0, 0);
		open = shadowOf(host).getNextStartedActivityForResult().intent;
		viewer = Robolectric.buildActivity(PhotoActivity.class, open).setup().get();
		viewer.findViewById(R.id.title_right_btn).performClick();
		assertTrue(viewer.isFinishing());
		result(open, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
		assertEquals(1, grid(host).getChildCount());
	}

	/**
	 * The controller of the running main screen; result() pauses and resumes it around each
	 * returned result.
	 */
	private ActivityController<FragmentChangeActivity> hosting;

	/** The app started to its main screen, with the side menu's 反馈 clicked. */
	private FragmentActivity host() {
		hosting = Start.launch();
		FragmentChangeActivity host = hosting.get();
		Start.menu(host, R.id.tv_feedback);
		return host;
	}

	/** The started screen returns: the host pauses, gets the result and resumes. */
	private void result(Intent request, int code, Intent data) {
		// The host is paused before the result and resumed after it, and the looper is then idled
		// so posted grid updates run.
		hosting.pause();
		shadowOf(hosting.get()).receiveResult(request, code, data);
		hosting.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GridView grid(Activity host) {
		return (GridView) host.findViewById(R.id.noScrollgridview);
	}

	private static List<String> paths(Activity host) {
		List<String> paths = new ArrayList<>();
		// The adapter's last item is the add cell, so the loop stops one short of the count.
		for (int i = 0; i < grid(host).getAdapter().getCount() - 1; i++)
			paths.add(((PicData) grid(host).getAdapter().getItem(i)).getPath());
		return paths;
	}

	/** Taps the trailing add cell and returns the popup's view. */
	private static View addPopup(Activity host) {
		GridView grid = grid(host);
		// Position count - 1 is the add cell.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		return shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** 拍照: the camera writes the file the fragment named and returns RESULT_OK. */
	private String takePhoto(Activity host) throws Exception {
		Thread.sleep(2); // the fragment names each shot by the millisecond
		addPopup(host).findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG where EXTRA_OUTPUT points, as a camera would, before returning RESULT_OK
		// with no data.
		String path = jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		result(camera, Activity.RESULT_OK, null);
		return path;
	}

	private static String jpeg(String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// OR-ing 0xFF000000 makes the colour fully opaque, and the path's hash gives each file its
		// own colour.
		bitmap.eraseColor(0xFF000000 | path.hashCode());
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	/** The media store as the picker reads it: inserted rows, newest first. */
	public static class Media extends ContentProvider {
		/**
		 * Each insert goes to index 0, so queries return the newest row first.
		 */
		private final List<ContentValues> images = new ArrayList<>();

		public boolean onCreate() { return true; }

		public Uri insert(Uri uri, ContentValues values) {
			images.add(0, values);
			return uri;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues v : images) {
				Object[] row = new Object[columns.length];
				// Only the requested columns are copied, and a column a row lacks becomes null;
				// selection and sort order are ignored.
				for (int i = 0; i < columns.length; i++) row[i] = v.get(columns[i]);
				cursor.addRow(row);
			}
			return cursor;
		}

		public String getType(Uri uri) { return null; }

		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
