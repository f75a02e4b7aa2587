/*
 * Runs the app's start as a printed walkthrough with no assertions. It resolves the launcher
 * intent from the package manager, builds that activity, follows the intent it starts to the main
 * screen, and then opens the side menu. For each screen, show prints the visible texts of a chosen
 * view tree and renders the whole window into a PNG under target/. Native graphics mode and the
 * fixed 360 by 640 dp qualifier make the bitmaps real drawings of a stable size.
 */
package com.selletix.usli;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start example (README "Start"): starts the backend replacement, launches the manifest's
 * launcher activity as the device's home screen would, follows it to the main screen, prints what
 * the main screen and its side menu show and writes their screenshots to target/.
 * Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = launch(launcher);
		// Start.next idles the clock until the splash starts another activity, and the intent it
		// returns is the one for the main screen.
		Activity main = launch(Start.next(splash));
		show("main screen", main, main.getWindow().getDecorView(), "target/start-main.png");
		((FragmentChangeActivity) main).toggle();
		// Half a simulated second lets the sliding menu open before the menu frame is printed and
		// drawn.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		show("side menu", main, main.findViewById(R.id.menu_frame), "target/start-menu.png");
	}

	private static Activity launch(Intent intent) throws Exception {
		// The intent names its target only as a class name string, so the class is loaded and
		// checked to be an Activity before Robolectric builds it.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("started " + screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void show(String what, Activity activity, View texts, String png) throws Exception {
		System.out.println("== " + what + " (" + activity.getClass().getSimpleName() + "):");
		print(texts);
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
		// window even when only the menu frame's texts are printed.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	private static void print(View view) {
		// A view that is not shown is skipped together with everything under it, so hidden texts
		// never reach the printout.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out; subclasses of TextView, such as buttons, print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
