/*
 * Double-press-to-exit timer: doExitInOneSecond() raises the flag, and a main-thread Handler
 * lowers it one second later, so isExit() tells whether a second press came within that window.
 */
package com.selletix.usli.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 双击退出：第一次按返回键后一秒内再按一次即退出
 */
public class DCExit {
	private boolean isExit = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isExit = false;
			}
		}, 1000);
	}
}
