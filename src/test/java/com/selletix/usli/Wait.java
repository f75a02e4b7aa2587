package com.selletix.usli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Bounded wait for work on real threads that posts back to the paused main looper. */
public final class Wait {
	public static void until(BooleanSupplier done) {
		try {
			for (int i = 0; i < 500; i++) {
				if (done.getAsBoolean())
					return;
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
