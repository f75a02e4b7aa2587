/*
 * Builds the pull-to-refresh header and shows each of its states. The layout is inflated once, and
 * the height is fixed at 60 dp in pixels. PullDownScrollView uses that height both as the header
 * size and as the pull distance that arms a refresh. changeElasticState switches between the arrow
 * and the progress bar and sets the tip text. When the pull is armed, the arrow turns half a turn
 * in a 250 ms rotation, and it turns back when the pull falls short again.
 */
package com.selletix.usli.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.selletix.usli.R;

/**
 * 下拉刷新的头部: arrow, progress bar, tips and last-update text.
 */
public class PullDownElasticImp implements IPullDownElastic {
	private View layout;
	private View arrow;
	private View progressBar;
	private TextView tips;
	private TextView lastUpdate;
	private int height;

	public PullDownElasticImp(Context context) {
		layout = LayoutInflater.from(context).inflate(R.layout.pull_down_elastic, null);
		arrow = layout.findViewById(R.id.pull_arrow);
		progressBar = layout.findViewById(R.id.pull_progress);
		tips = (TextView) layout.findViewById(R.id.pull_tips);
		lastUpdate = (TextView) layout.findViewById(R.id.pull_last_update);
		// Example: density 2.0 gives 120 pixels. The cast drops any fraction, so density 1.33
		// gives 79.
		height = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public View getElasticLayout() {
		return layout;
	}

	@Override
	public int getElasticHeight() {
		return height;
	}

	@Override
	public void showArrow(int visibility) {
		arrow.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		progressBar.setVisibility(visibility);
	}

	@Override
	public void setTips(String str) {
		tips.setText(str);
	}

	@Override
	public void showLastUpdate(int visibility) {
		lastUpdate.setVisibility(visibility);
	}

	@Override
	public void setLastUpdateText(String str) {
		lastUpdate.setText(str);
	}

	@Override
	public void startAnimation(Animation anim) {
		arrow.startAnimation(anim);
	}

	@Override
	public void clearAnimation() {
		arrow.clearAnimation();
	}

	/** state is one of the four states; flag: going back from RELEASE_To_REFRESH to PULL_To_REFRESH. */
	@Override
	public void changeElasticState(int state, boolean flag) {
		// Any earlier rotation and its kept end angle are cleared first, so the arrow starts each
		// state from its plain position.
		clearAnimation();
		showArrow(state == REFRESHING ? View.GONE : View.VISIBLE);
		showProgressBar(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE_To_REFRESH) {
			startAnimation(rotate(0, -180));
			setTips("松开刷新");
		} else if (state == REFRESHING) {
			setTips("正在刷新...");
		} else {
			// The arrow rotates back only when leaving RELEASE_To_REFRESH. Otherwise it stays
			// unrotated.
			if (flag) {
				startAnimation(rotate(-180, 0));
			}
			setTips("下拉刷新");
		}
	}

	private Animation rotate(float from, float to) {
		RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(250);
		// fillAfter keeps the arrow at its end angle once the animation is over.
		anim.setFillAfter(true);
		return anim;
	}
}
