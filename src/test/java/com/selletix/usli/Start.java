package com.selletix.usli;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The app's real start for tests: the launcher splash screen, then the main screen it opens. */
public final class Start {
	public static SplashScreenActivity splash() {
		// The backend starts before the activity is built, so the splash's first requests reach
		// it.
		Backend.start();
		return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
	}

	/** Runs the clock until the activity starts another; returns that intent. */
	public static Intent next(Activity activity) {
		Wait.until(() -> {
			// Each round advances the paused clock 100 ms, so delayed starts can fire; Wait bounds
			// the rounds.
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(activity).peekNextStartedActivity() != null;
		});
		// Peeking leaves the intent in place and this call takes it, so a second call waits for a
		// later start.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static ActivityController<FragmentChangeActivity> launch() {
		return Robolectric.buildActivity(FragmentChangeActivity.class, next(splash())).setup();
	}

	public static FragmentChangeActivity mainScreen() {
		return launch().get();
	}

	/** Opens the side menu, clicks an item (R.id.tv_xj, tv_save, ...), returns the content fragment. */
	public static Fragment menu(FragmentChangeActivity main, int item) {
		// toggle flips the menu, so it is called only when the menu is closed.
		if (!main.getSlidingMenu().isMenuShowing()) {
			main.toggle();
		}
		main.findViewById(item).performClick();
		// Runs the fragment change the click posted, so content() returns the new fragment.
		shadowOf(getMainLooper()).idle();
		return content(main);
	}

	public static Fragment content(FragmentChangeActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
