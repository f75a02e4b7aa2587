/*
 * Checks what the application object sets up when the Robolectric process starts, and that the
 * crash handler it installs writes a report and then kills the process.
 */
package com.selletix.usli;

import static org.junit.Assert.*;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UsliApplicationTest {

	@Test
	public void processStartSetsUpDeviceImagesFoldersAndLocation() {
		Context app = RuntimeEnvironment.getApplication();
		assertSame(app, UsliApplication.getInstance());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// IMEI must equal the device id reported by the telephony service.
		assertEquals(tm.getDeviceId(), UsliApplication.IMEI);
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(new File(UsliApplication.IMAGE_CACHE_DIR).isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}

	@Test
	public void crashIsWrittenToTheCrashFolderAndEndsTheProcess() throws Exception {
		// Getting the application first makes sure it has been created, so the default handler
		// called next is its CrashHandler.
		RuntimeEnvironment.getApplication();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		File[] reports = new File(UsliApplication.ROOT_DIR + "crash/").listFiles();
		// A single crash yields exactly one report file in ROOT_DIR/crash/, and that file must
		// contain the exception message.
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("boom"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
