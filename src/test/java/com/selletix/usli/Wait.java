package com.selletix.usli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Bounded wait for work on real threads that posts back to the paused main looper. */
public final class Wait {
	public static void until(BooleanSupplier done) {
		try {
			// 500 rounds of 20 ms bound the wait to about 10 seconds plus looper work.
			for (int i = 0; i < 500; i++) {
				if (done.getAsBoolean())
					return;
				Thread.sleep(20);
				// Without this idle, callbacks that workers post to the paused main looper never
				// run.
				shadowOf(Looper.getMainLooper()).idle();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// A last check after the final round; it fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The threads running now, to tell apart the workers that a job starts. */
	public static Set<Thread> threads() {
		// A copy, so threads started later do not change it.
		return new HashSet<>(Thread.getAllStackTraces().keySet());
	}

	/** Runs the clock past the workers' toasts; then none started since {@code before} may still sit in its Looper. */
	public static void loopersEnd(Set<Thread> before) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// A leftover worker is a thread absent from before, looping in Looper.loop with an app
		// class on its stack.
		until(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !before.contains(t.getKey())
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().equals("loop"))
				&& Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.selletix.usli."))));
	}
}
