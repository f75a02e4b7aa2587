/*
 * Small static helpers shared by the screens: the current time as text for "last updated" labels,
 * network and density checks, hiding the keyboard, ending a toast thread's Looper, going back to
 * the main screen, phone-number checks, the app's version name, rounded division and null-to-empty
 * strings. None of them keeps any state.
 */
package com.selletix.usli.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selletix.usli.FragmentChangeActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具方法
 */
public class CommonUtil {

	/**
	 * 当前时间，用于"最后更新"标签
	 */
	public static String formatDateTime() {
		// Uses the device's default locale and time zone, e.g. "2015-03-07 14:05", minutes but no
		// seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isValidNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 1.5
		// gives 15.5, which becomes 15, and 11dp gives 17.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * For a worker thread that prepared a Looper to show toasts: its Looper.loop() returns once
	 * they have had time to show and hide, so the thread ends.
	 */
	public static void quitLooperLater() {
		// Takes the Looper of the calling thread, so this must run on the worker thread after
		// Looper.prepare() and before it calls loop().
		final Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(new Runnable() {
			@Override
			public void run() {
				looper.quit();
			}
		}, 10000);
	}

	public static void gc() {
		System.gc();
	}

	/**
	 * 返回首页
	 */
	public static void returnToHome(Activity activity) {
		Intent intent = new Intent(activity, FragmentChangeActivity.class);
		// CLEAR_TOP drops every activity above an existing main screen, so the back stack ends at
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		// Finishing the caller as well means it is closed even if it sits below the main screen in
		// the stack.
		activity.finish();
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// matches() needs the whole string to fit, e.g. "13800000010" passes, while "1380000001"
		// (10 digits) and "23800000010" fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string, not null, if the package can't be found.
			return "";
		}
	}

	/**
	 * a/b，保留 scale 位小数，四舍五入
	 */
	public static double div(BigDecimal a, BigDecimal b, int scale) {
		// The quotient is rounded at the given scale before becoming a double, e.g. 2/3 at scale 2
		// gives 0.67 and 1/8 at scale 2 gives 0.13; a zero divisor throws ArithmeticException.
		return a.divide(b, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String checkIsNull(String value) {
		return value == null ? "" : value;
	}
}
