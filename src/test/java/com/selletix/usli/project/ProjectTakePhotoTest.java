/*
 * Follows the photo upload flow from a project's detail screen: the project id is passed on, an
 * upload with nothing picked is refused, a picture is picked from the album, and it is uploaded.
 * The album's reply is simulated by sending back a PicData that points to a real JPEG written to
 * the cache directory. The grid counts show the add cell plus each picked photo, before and after
 * the upload.
 */
package com.selletix.usli.project;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.model.PicData;
import com.selletix.usli.pic.TestPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProjectTakePhotoTest {

	@Test
	public void picksPhotosOfTheProjectAndUploadsThem() throws Exception {
		Backend.start();
		ProjectDetailActivity detail = ProjectDetailActivityTest.openJingan();
		detail.findViewById(R.id.take_photo).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// The detail screen passes the numeric ProjectID, 1 for this project, and not its GUID.
		assertEquals(1, next.getIntExtra("projectId", 0));
		ProjectTakePhoto a = Robolectric.buildActivity(ProjectTakePhoto.class, next).setup().get();

		a.findViewById(R.id.upload_btn).performClick(); // nothing picked: the server says so
		Wait.until(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));

		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		// With nothing picked, position 0 is the add cell.
		grid.performItemClick(null, 0, 0); // the add cell
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(TestPicActivity.class.getName(), album.getComponent().getClassName());

		// A real JPEG file is written so that the upload has readable bytes at the path it is
		// given.
		File f = new File(a.getCacheDir(), "shot1.jpg");
		try (FileOutputStream o = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		PicData pic = new PicData();
		pic.setPath(f.getPath());
		ArrayList<PicData> picked = new ArrayList<PicData>();
		picked.add(pic);
		// The album's reply is simulated with the picked list under "select_photos".
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_photos", picked));
		// The grid then holds one picked photo plus the add cell.
		assertEquals(2, grid.getAdapter().getCount());

		a.findViewById(R.id.upload_btn).performClick();
		Wait.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful upload only the add cell is left, so the picked list was cleared.
		assertEquals(1, grid.getAdapter().getCount());
	}
}
