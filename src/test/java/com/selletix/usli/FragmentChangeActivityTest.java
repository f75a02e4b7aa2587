/*
 * Robolectric tests of the main screen: the action bar icon toggling the sliding menu, a recreated
 * screen's gcTimer being stopped, menu entries showing their fragments with a back-home button,
 * header taps for logged-out and logged-in users, the main page's five entry points, the home
 * button of a sub-screen, and double back to exit. Each test builds its own main screen through
 * Start, and a logged-in user is set up beforehand through SPHelper.
 */
package com.selletix.usli;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.security.Permission;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.selletix.usli.home.AreaListActivity;
import com.selletix.usli.home.line.LineListActivity;
import com.selletix.usli.mypro.MyProFragment;
import com.selletix.usli.pointdata.PointAndDataActivity;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.user.UserChoiceActivity;
import com.selletix.usli.user.UserFanKuiFragment;
import com.selletix.usli.user.collect.UserCollectListFragment;
import com.selletix.usli.user.history.UserGuHistoryListFragment;
import com.selletix.usli.user.search.SearchFilterActivity;
import com.selletix.usli.user.search.UserSearchActivity;
import com.selletix.usli.util.SPHelper;

@RunWith(RobolectricTestRunner.class)
public class FragmentChangeActivityTest {

	@Test
	public void actionBarIconTogglesTheMenu() {
		FragmentChangeActivity main = Start.mainScreen();
		// the action bar's clickable home area holding the icon
		View icon = (View) main.findViewById(android.R.id.home).getParent().getParent();
		icon.performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		icon.performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void aRecreatedMainScreenStopsItsOldGcTimer() {
		// Keeps the controller so the same activity can be recreated.
		ActivityController<FragmentChangeActivity> main = Start.launch();
		Timer old = ReflectionHelpers.getField(main.get(), "gcTimer");
		main.recreate();
		// A cancelled java.util.Timer throws IllegalStateException on schedule, so this passes
		// only if recreating cancelled the old timer.
		assertThrows(IllegalStateException.class, () -> old.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	@Test
	public void menuOpensEachSectionAndBackHomeReturns() {
		FragmentChangeActivity main = Start.mainScreen();
		// The home page shows no back-home button; each other section adds one.
		assertNull(main.findViewById(R.id.back_home));
		assertTrue(Start.menu(main, R.id.tv_xj) instanceof UserGuHistoryListFragment);
		// Choosing a menu entry also closes the menu.
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertTrue(main.findViewById(R.id.back_home).isShown());
		assertTrue(Start.menu(main, R.id.tv_save) instanceof UserCollectListFragment);
		assertTrue(Start.menu(main, R.id.tv_pro) instanceof MyProFragment);
		assertTrue(Start.menu(main, R.id.tv_feedback) instanceof UserFanKuiFragment);
		assertTrue(Start.menu(main, R.id.tv_home) instanceof MainPageFragment);
		assertTrue(Start.menu(main, R.id.tv_tool) instanceof ToolBoxFragment);
		main.findViewById(R.id.back_home).performClick();
		// Runs the work that the click posted to the main looper before the fragment is checked.
		shadowOf(getMainLooper()).idle();
		assertTrue(Start.content(main) instanceof MainPageFragment);
		assertNull(main.findViewById(R.id.back_home));
	}

	@Test
	public void loggedOutHeaderOpensChoice() {
		FragmentChangeActivity main = Start.mainScreen();
		main.findViewById(R.id.user_icon).performClick();
		Intent choice = shadowOf(main).getNextStartedActivity();
		assertEquals(ChoiceActivity.class.getName(), choice.getComponent().getClassName());
		// The choice screen is told to come back home when it is done.
		assertTrue(choice.getBooleanExtra("back_home", false));
	}

	@Test
	public void loggedInType10IsRefusedTrackingAndUserPageResult17LogsOut() {
		SPHelper sp = SPHelper.getInstance(RuntimeEnvironment.getApplication());
		sp.setLoginname("13800000010");
		sp.setPassword("password10");
		sp.setUserdesc("李先生");
		FragmentChangeActivity main = Start.mainScreen();
		TextView user = (TextView) main.findViewById(R.id.login_user);
		assertEquals("李先生", user.getText().toString());
		// For this logged-in user the projects entry is refused: the content stays on the main
		// page and a toast explains.
		assertTrue(Start.menu(main, R.id.tv_pro) instanceof MainPageFragment);
		assertEquals("您没有该项权限", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.user_icon).performClick();
		Intent userPage = shadowOf(main).getNextStartedActivity();
		assertEquals(UserChoiceActivity.class.getName(), userPage.getComponent().getClassName());
		// Result code 17 from the user page logs out: the header shows the login prompt again and
		// the stored password is cleared.
		shadowOf(main).receiveResult(userPage, 17, null);
		assertEquals("注册或登录", user.getText().toString());
		assertFalse(sp.getIslogin());
		assertEquals("", sp.getPassword());
	}

	@Test
	public void mainPageOpensItsFivePaths() {
		FragmentChangeActivity main = Start.mainScreen();
		// Paired by index with screens, e.g. txt_xuequ must start AreaListActivity.
		int[] views = { R.id.txt_xuequ, R.id.txt_guijiao, R.id.txt_filter, R.id.main_search_btn, R.id.tv_point_data };
		Class<?>[] screens = { AreaListActivity.class, LineListActivity.class, SearchFilterActivity.class,
				UserSearchActivity.class, PointAndDataActivity.class };
		for (int i = 0; i < views.length; i++) {
			main.findViewById(views[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void subScreenHomeButtonReturnsToTheMainScreen() {
		FragmentChangeActivity main = Start.mainScreen();
		main.findViewById(R.id.txt_xuequ).performClick();
		AreaListActivity area = Robolectric.buildActivity(AreaListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A long press only shows the button's hint as a toast.
		area.findViewById(R.id.btn_home).performLongClick();
		assertEquals("返回首页", ShadowToast.getTextOfLatestToast());
		area.findViewById(R.id.btn_home).performClick();
		Intent home = shadowOf(area).getNextStartedActivity();
		assertEquals(FragmentChangeActivity.class.getName(), home.getComponent().getClassName());
		// The intent carries exactly FLAG_ACTIVITY_CLEAR_TOP, the flag CommonUtil.returnToHome
		// sets.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(area.isFinishing());
	}

	@Test
	public void backTwiceWithinTheWindowExits() {
		FragmentChangeActivity main = Start.mainScreen();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 1100 ms lets the exit window lapse, so the next press counts as a first press
		// again.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
		ShadowToast.reset();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 500 ms later the window is still open, so the next press should exit.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		// Turns System.exit into a SecurityException so the test JVM keeps running; the empty
		// checkPermission allows everything else, including removing this manager afterwards.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail("no exit");
		} catch (SecurityException e) {
			// The message carries the exit status, so this checks the app exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests don't run under this manager.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
	}

	private static void back(FragmentChangeActivity main) {
		// Only ACTION_DOWN is sent, which is enough to reach the screen's back-key handling.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
