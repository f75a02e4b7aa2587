/*
 * Covers what can be done from an appraisal result: rating its accuracy, opening the tax
 * calculator, sharing or saving a screenshot, creating and mailing an inquiry letter, entrusting a
 * formal appraisal with photos, and the login and permission checks. The result helper runs an
 * appraisal through the shared AppraisalTest helpers and returns the started AppraisalDetail. The
 * tests check the backend's recorded rows through lastRow and Backend.find. A session is chosen
 * before each flow, because the buttons act differently logged out, logged in, and for a user
 * whose type is refused.
 */
package com.selletix.usli.project.appraisal;

import static com.selletix.usli.project.appraisal.AppraisalTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selletix.usli.R;
import com.selletix.usli.Wait;
import com.selletix.usli.mypro.InquiryDetailActivity;
import com.selletix.usli.project.ProjectInquiryDetailActivity;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.user.share.ShareActivity;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppraisalDetailTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** The result screen of an appraisal of the project's preselected building, 89.5 ㎡. */
	static AppraisalDetail result(String guid) {
		AppraisalActivity a = appraisal(guid);
		// The building is chosen for the project in advance, so the form counts as ready once its
		// total floor field is filled.
		Wait.until(() -> !text(a, R.id.total_floor_edit_text).isEmpty());
		type(a, R.id.mj_ds_edit_text, "89.5");
		return start(AppraisalDetail.class, submit(a));
	}

	@Test
	public void rateTheAccuracyWithAComment() {
		session(null, null);
		AppraisalDetail d = result("p-0001");
		d.findViewById(R.id.radio_buzhun).performClick();
		type(d, R.id.feedback_content, "偏高了");
		d.findViewById(R.id.submit_btn).performClick();
		Wait.until(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The comment box is emptied after a successful send.
		assertEquals("", text(d, R.id.feedback_content));
		JsonObject f = lastRow("feedback");
		assertEquals(2, f.get("Type").getAsInt());
		assertEquals(3, f.get("PriceContent").getAsInt());
		assertEquals("偏高了", f.get("Content").getAsString());
		// The feedback refers to the appraisal just made, which is the latest appraisals row.
		assertEquals(lastRow("appraisals").get("AppraisalID"), f.get("AppraisalID"));
	}

	@Test
	public void theCalculatorOpensFilledInWithTheResult() {
		session(null, null);
		AppraisalDetail d = result("p-0001");
		JsonObject rec = lastRow("appraisals");
		d.findViewById(R.id.calc_txt).performClick();
		CalcActivity c = start(CalcActivity.class, shadowOf(d).getNextStartedActivity());
		WebView web = (WebView) c.findViewById(R.id.webView);
		// The query passes the entered area and the server's unit and total prices exactly as
		// recorded.
		String query = "?area=89.5&price=" + rec.get("AppraisalPrice") + "&total=" + rec.get("TotalPrice");
		assertEquals("file:///android_asset/calc/tax.html" + query, shadowOf(web).getLastLoadedUrl());
		c.findViewById(R.id.tab_combine).performClick();
		// Switching tabs loads the other page with the same query.
		assertEquals("file:///android_asset/calc/combination.html" + query, shadowOf(web).getLastLoadedUrl());
		assertEquals("静安花园", text(c, R.id.title_content));
	}

	@Test
	public void shareOrSaveTheScreenshot() throws Exception {
		session(null, null);
		AppraisalDetail d = result("p-0001");
		Intent toShare = clickAndWait(d, R.id.share_btn);
		File shot = new File(toShare.getStringExtra("filePath"));
		byte[] png = Files.readAllBytes(shot.toPath());
		// Bytes 1 to 3 of a PNG file are "PNG", so this shows the screenshot file is a real PNG.
		assertEquals("PNG", new String(png, 1, 3));
		ShareActivity s = start(ShareActivity.class, toShare);

		// The email button sends a chooser, whose EXTRA_INTENT is the ACTION_SEND that carries the
		// screenshot file.
		Intent mail = clickAndWait(s, R.id.share_email_layout).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Uri.fromFile(shot), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		// WeChat installed, Weibo not
		ComponentName moments = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		// One share target activity is registered with an image send filter, and
		// checkActivities(true) makes starting an activity that resolves to nothing fail, so the
		// moments button must pick the installed component.
		shadowOf(s.getPackageManager()).addActivityIfNotPresent(moments);
		shadowOf(s.getPackageManager()).addIntentFilterForActivity(moments, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertEquals(moments, clickAndWait(s, R.id.share_wechatmoment_layout).getComponent());
		s.findViewById(R.id.share_sina_layout).performClick();
		// The other target has no installed component, so the tap must show a toast and not start
		// anything.
		assertEquals("请先安装新浪微博", ShadowToast.getTextOfLatestToast());

		s.findViewById(R.id.save_layout).performClick();
		Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("截图已保存至"));
		// The toast text is a six-character prefix followed by the saved file's path, and that
		// file must not be empty.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(6)).length() > 0);
	}

	@Test
	public void anInquiryLetterIsFilledInAndSentByEmail() {
		session("13800000001", "password1");
		AppraisalDetail d = result("p-0004");
		// The inquiry button is shown for this project's appraisal.
		assertEquals(View.VISIBLE, d.findViewById(R.id.inquiry_btn).getVisibility());
		XunjiaPageActivity x = start(XunjiaPageActivity.class, clickAndWait(d, R.id.inquiry_btn));
		x.findViewById(R.id.create_btn).performClick();
		// Submitting with the name empty is refused first.
		assertEquals("请输入询价人姓名", ShadowToast.getTextOfLatestToast());
		type(x, R.id.user_name_edit, "李四");
		type(x, R.id.cz_location_edit, "碧波路500弄21号");
		ProjectInquiryDetailActivity p = start(ProjectInquiryDetailActivity.class, clickAndWait(x, R.id.create_btn));
		// The letter is loaded as HTML data with a base URL, not from a URL, so its text is read
		// from the last data load.
		String html = shadowOf((WebView) p.findViewById(R.id.inquiry_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("李四") && html.contains("碧波路500弄21号") && html.contains("陆家嘴"));
		assertFalse(html.contains("{{"));
		JsonObject print = lastRow("prints");
		// The letter must show the total price stored on the print record, followed by its unit.
		assertTrue(html.contains(print.get("TotalPrice").getAsString() + " 万元"));

		TextView send = (TextView) p.findViewById(R.id.street_map);
		// The send button only appears after three seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		Wait.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertEquals("询价函已发送至您的邮箱", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText());
		// The backend's last message to the user's mail box must carry the letter's print number.
		assertTrue(Backend.lastSms("zhang@example.com").contains(print.get("PrintNumber").getAsString()));
	}

	@Test
	public void entrustAFormalAppraisalWithPhotos() throws Exception {
		session("13800000001", "password1");
		AppraisalDetail d = result("p-0001");
		InquiryDetailActivity e = start(InquiryDetailActivity.class, clickAndWait(d, R.id.delegate_btn));
		type(e, R.id.customer_name_edit, "张先生");
		type(e, R.id.lend_bank_edit, "工商银行");
		takePhoto(e);
		takePhoto(e);
		// Two photos plus the add cell make 3 grid cells.
		assertEquals(3, ((GridView) e.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		// the session has expired: the refused photos are not taken as sent, and the next tap sends them
		SPHelper sp = SPHelper.getInstance(e);
		// Setting a stale cookie token makes the first submit fail its session check.
		sp.setCookieToken("expired");
		e.findViewById(R.id.submit_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The first submit ends once its progress dialog closes and the token has been renewed,
		// and the activity must stay open.
		Wait.until(() -> !progress.isShowing() && !sp.getCookieToken().equals("expired"));
		assertFalse(e.isFinishing());
		e.findViewById(R.id.submit_btn).performClick();
		// The second tap sends the photos again with the new token, and the activity closes on
		// success.
		Wait.until(e::isFinishing);
		assertEquals("委托成功", ShadowToast.getTextOfLatestToast());
		JsonObject order = lastRow("orders");
		assertEquals(lastRow("appraisals").get("AppraisalID"), order.get("AppraisalID"));
		assertEquals("张先生", order.get("CustomerName").getAsString());
		assertEquals("工商银行", order.get("LendBank").getAsString());
		String[] files = order.get("FileIDs").getAsString().split(",");
		// Both photos are sent on the retry and neither is lost, so the order lists two file ids.
		assertEquals(2, files.length);
		assertNotNull(Backend.find("uploads", "FileID", files[0]));
		// The second upload row has ReferenceType 11.
		assertEquals(11, Backend.find("uploads", "FileID", files[1]).get("ReferenceType").getAsInt());
	}

	/** 拍照 from the add cell: the camera writes the file it was given and returns RESULT_OK. */
	private static void takePhoto(Activity a) throws Exception {
		// Sleeping two milliseconds keeps two calls in a row from getting the same file name,
		// which would make the second photo overwrite the first.
		Thread.sleep(2); // photos are named by the millisecond
		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		// The add cell is always the last cell, so it is found from the adapter count.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The test writes the picture itself to the EXTRA_OUTPUT path that the screen asked the
		// camera for.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Data is null because the photo is passed through the file, as a camera does with
		// EXTRA_OUTPUT.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void loggedOutUsersAreSentToLogInThenInquireAndUserType10IsRefused() {
		session(null, null);
		AppraisalDetail d = result("p-0004");
		// Logged out, the inquiry button sends the user to ChoiceActivity with a toast.
		assertEquals(ChoiceActivity.class.getName(), clickAndWait(d, R.id.inquiry_btn).getComponent().getClassName());
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		// logged in, the same appraisal is now the user's
		session("13800000001", "password1");
		// The same result screen is reused after logging in, and the inquiry now goes through.
		XunjiaPageActivity x = start(XunjiaPageActivity.class, clickAndWait(d, R.id.inquiry_btn));
		type(x, R.id.user_name_edit, "李四");
		type(x, R.id.cz_location_edit, "碧波路500弄21号");
		clickAndWait(x, R.id.create_btn);
		// The print record belongs to user 1, the logged-in user, even though the appraisal was
		// made while logged out.
		assertEquals(1, lastRow("prints").get("UserID").getAsInt());

		session("13800000010", "password10");
		// For this user the entrust button shows authority_tip and starts no activity.
		d.findViewById(R.id.delegate_btn).performClick();
		assertEquals(d.getString(R.string.authority_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
