package com.selletix.usli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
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
		assertEquals(tm.getDeviceId(), UsliApplication.IMEI);
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(new File(UsliApplication.IMAGE_CACHE_DIR).isDirectory());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

		// the started location client passes a fix on to the app's listener
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2291);
		fix.setLongitude(121.4555);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.2291, UsliApplication.baselocation.getLatitude(), 1e-9);
		assertEquals(121.4555, UsliApplication.baselocation.getLongitude(), 1e-9);
	}

	@Test
	public void crashIsWrittenToTheCrashFolderAndEndsTheProcess() throws Exception {
		RuntimeEnvironment.getApplication();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		File[] reports = new File(UsliApplication.ROOT_DIR + "crash/").listFiles();
		assertEquals(1, reports.length);
		assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("boom"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
