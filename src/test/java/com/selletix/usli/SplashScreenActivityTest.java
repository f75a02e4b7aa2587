/*
 * Drives the launcher splash screen under Robolectric against the Backend replacement and checks
 * each way out of it. A plain launch stores an anonymous session and opens the main screen. An
 * update notice can be cancelled to carry on, while cancelling a forced update closes the app.
 * Accepting an update downloads the apk and starts the installer, and cancelling a forced download
 * part-way closes the app. Backend.setVersion picks the version the server reports and whether it
 * is forced, and tearDown puts it back so later tests see no update. Dialogs come from real
 * threads, so they are reached through Wait.until, and each outcome is read from the splash's next
 * started intent.
 */
package com.selletix.usli;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import com.selletix.usli.util.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		// Puts the reported version back to 1.0, not forced, which is the value the first test
		// launches with and sees no dialog; a 2.0 left behind would show the update dialog in the
		// next test.
		Backend.setVersion("1.0", false);
	}

	@Test
	public void launchGetsSessionAndVersionThenOpensMainScreenWithMenu() {
		SplashScreenActivity splash = Start.splash();
		Intent next = Start.next(splash);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		// A cookie token and a machine code are stored even with no login, and the user id stays
		// -1; the side menu below then offers 注册或登录.
		assertFalse(SPHelper.getInstance(splash).getCookieToken().isEmpty());
		assertFalse(SPHelper.getInstance(splash).getMachineCode().isEmpty());
		assertEquals("-1", SPHelper.getInstance(splash).getUserid());
		assertEquals(FragmentChangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		FragmentChangeActivity main = Robolectric.buildActivity(FragmentChangeActivity.class, next).setup().get();
		assertTrue(Start.content(main) instanceof MainPageFragment);
		assertEquals("注册或登录", ((TextView) main.findViewById(R.id.login_user)).getText().toString());
		assertEquals("USLI 1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void newVersionShowsMemoAndCancelGoesOn() {
		Backend.setVersion("2.0", false);
		SplashScreenActivity splash = Start.splash();
		AlertDialog dialog = updateDialog();
		assertEquals("修复已知问题，提升稳定性。", shadowOf(dialog).getMessage().toString());
		// The negative button cancels the notice; because this update is not forced, the splash
		// still goes on to the main screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(FragmentChangeActivity.class.getName(), Start.next(splash).getComponent().getClassName());
	}

	@Test
	public void forcedUpdateCancelledClosesTheApp() {
		Backend.setVersion("2.0", true);
		SplashScreenActivity splash = Start.splash();
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertClosed(splash);
	}

	@Test
	public void updateDownloadsAndStartsTheInstaller() throws Exception {
		Backend.setVersion("2.0", false);
		SplashScreenActivity splash = Start.splash();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = Start.next(splash);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The apk is saved under UsliApplication.ROOT_DIR and must match, byte for byte, the file
		// the stub server serves.
		assertEquals(UsliApplication.ROOT_DIR + "usli.apk", install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/usli.apk")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void cancellingAForcedDownloadClosesTheApp() {
		Backend.setVersion("2.0", true);
		SplashScreenActivity splash = Start.splash();
		AlertDialog update = updateDialog();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).runOneTask(); // the click only: the download has only just begun
		// The latest dialog is now the download dialog, a different object from the update dialog
		// that was clicked.
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(update, download);
		download.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertClosed(splash);
	}

	private static AlertDialog updateDialog() {
		// Wait.until polls up to 500 times, 20 ms apart, and idles the main looper each time,
		// because the version check runs off the main thread and posts its dialog back.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertClosed(SplashScreenActivity splash) {
		// Idles one simulated second so any delayed close can run; the splash must then be
		// finishing without having started another activity, which means the app closed instead of
		// going on.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
