package com.selletix.usli;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * 标题栏 + 内容 模板: onCreate puts getTopView() into the top slot, then getCenterView() (may be
 * null) into the center slot. Subclasses read their intent extras in getTopView, so the order
 * matters.
 */
public abstract class TopContainActivity extends Activity {

	protected LayoutInflater inflater;

	protected Button titleLeftBtn;

	protected View centerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_contain_layout);
		// This must be set before the two getters run, because subclasses inflate their views with
		// it.
		inflater = LayoutInflater.from(this);
		// Title layouts are inflated without a parent, so their height comes from their minHeight.
		((ViewGroup) findViewById(R.id.top_container)).addView(getTopView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Kept so subclasses can look up their form fields in it after onCreate.
		centerView = getCenterView();
		if (centerView != null) {
			((ViewGroup) findViewById(R.id.center_container)).addView(centerView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Called once from onCreate, before getCenterView.
	 */
	protected abstract View getTopView();

	/**
	 * Returning null leaves the center slot empty.
	 */
	protected abstract View getCenterView();
}
