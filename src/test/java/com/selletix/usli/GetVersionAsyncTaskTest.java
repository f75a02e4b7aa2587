package com.selletix.usli;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.selletix.usli.model.M_Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GetVersionAsyncTaskTest {

	@Test
	public void listenerGetsTheServersVersion() throws Exception {
		Backend.start();
		Backend.setVersion("2.1", true);
		try {
			final M_Version[] got = new M_Version[1];
			GetVersionAsyncTask task = new GetVersionAsyncTask(RuntimeEnvironment.getApplication());
			task.setGetVersionListener(v -> got[0] = v);
			task.execute(new Void[] { null });
			for (int i = 0; i < 500 && got[0] == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("2.1", got[0].getVersion());
			assertTrue(got[0].isForcedUpdate());
		} finally {
			Backend.setVersion("1.0", false);
		}
	}
}
