/*
 * Main screen hosting one content fragment beside a sliding side menu and an action bar. The
 * current fragment is kept in mContent, saved and restored across recreation, and replaced through
 * switchContent, which the side menu calls; each switch also rebuilds the options menu so the
 * back-to-home item hides itself on the main page. The back key never leaves directly: the first
 * press warns and arms DCExit, and a later press while it reports exit finishes and ends the
 * process.
 */
package com.selletix.usli;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.DCExit;

import java.util.Timer;
import java.util.TimerTask;

/**
 * fragment切换的容器activity
 * 
 */
public class FragmentChangeActivity extends SlidingFragmentActivity {

	private Fragment mContent;

	private MenuItem itemHome;

	DCExit exit = new DCExit();//两次点击退出,防止误退出

	private Timer gcTimer = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.changing_fragments);
		// After recreation the fragment manager supplies the fragment stored under "mContent" in
		// onSaveInstanceState; otherwise the main page is shown.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		if (mContent == null) {
			mContent = new MainPageFragment();
		}
		// 设置行为视图
		setBehindContentView(R.layout.menu_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置顶部bar
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getSupportActionBar().setIcon(R.drawable.menuicon);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// 设置内容视图
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		
		//每隔3秒执行一次gc
		gcTimer = new Timer();
		// Runs every 3000 ms after a 3000 ms delay on a background thread; it is cancelled on the
		// first back press, and when the activity is destroyed.
		gcTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				CommonUtil.gc();
			}
		}, 3000, 3000);
	}

	@Override
	protected void onDestroy() {
		// Timer.cancel has no effect on a timer already cancelled, so this still works after a
		// back press has stopped it.
		gcTimer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);
		// itemHome is set only here, so setHomeVisable relies on the menu having been created.
		itemHome = menu.findItem(R.id.back_home);//返回首页item其实是将首页标题设置为不可见
		setHomeVisable();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
	{
		boolean stat = true;
		
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			toggle();//切换侧边栏
			break;
		case R.id.back_home:
			switchContent(new MainPageFragment());//返回主页面
			break;
		default:
			stat = super.onOptionsItemSelected(item);
		}
		
		return stat;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSlidingMenu().showContent();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		
		// Invalidating re-runs onCreateOptionsMenu, which recomputes back_home visibility from the
		// new mContent, hiding it after a switch to MainPageFragment.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stat;
		
		// Returning true consumes every back press, so the default finish never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pressAgainExit();//两次点击退出
			stat = true;
		} else {
			stat = super.onKeyDown(keyCode, event);
		}
		
		return stat;
	}

	// 设置返回首页是否可见
	private void setHomeVisable() {
		if (mContent instanceof MainPageFragment) {
			itemHome.setVisible(false);
		} else {
			itemHome.setVisible(true);
		}
	}

	// two time click to exit the application
	private void pressAgainExit() {
		if (exit.isExit()) {
			finish();
			// System.exit(0) ends the whole process after finish, not just this activity.
			System.exit(0);
		} else {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			gcTimer.cancel();
			exit.doExitInOneSecond();
		}
	}
}
