/*
 * Contract for a pull-down header view that a list can drive: it hands over its layout and height,
 * shows or hides its arrow, progress and last-update parts, and runs animations as the state code
 * changes.
 */
package com.selletix.usli.pull;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {
	// 定义了四个状态
	public static final int RELEASE_To_REFRESH = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;

	public View getElasticLayout();

	public int getElasticHeight();

	public void showArrow(int visibility);

	public void showProgressBar(int visibility);

	public void setTips(String str);

	public void showLastUpdate(int visibility);

	public void setLastUpdateText(String str);

	public void startAnimation(Animation anim);

	public void clearAnimation();

	public void changeElasticState(int state, boolean flag);
}
