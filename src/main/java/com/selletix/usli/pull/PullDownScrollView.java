/*
 * Puts a pull-to-refresh header above its scrolling child. onInterceptTouchEvent records downY on
 * each down. It takes over the gesture once the finger has moved down by more than the touch slop
 * while the last child cannot scroll up. onTouchEvent then moves the header by half the drag
 * distance and arms a refresh at the header height. On release it either refreshes with the header
 * fully shown or hides the header again. Every state change goes through setState, so the header
 * is told only about real changes. Nothing acts until setPullDownElastic has been called.
 */
package com.selletix.usli.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新容器: puts the elastic header above its scrolling child (hidden by a negative top
 * margin). Pulling down while the child is at its top shows the header; releasing it fully shown
 * calls onRefresh until finishRefresh().
 */
public class PullDownScrollView extends LinearLayout {

	public interface PullRefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private PullRefreshListener refreshListener;
	private IPullDownElastic elastic;
	/**
	 * DONE means the header is hidden and no refresh is running.
	 */
	private int state = IPullDownElastic.DONE;
	private float downY;
	private boolean pulling;
	private int touchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(PullRefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullDownElastic(IPullDownElastic elastic) {
		this.elastic = elastic;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, elastic.getElasticHeight());
		// A negative top margin equal to the height places the header fully above the visible
		// area. setOffset later moves it down from there.
		lp.topMargin = -elastic.getElasticHeight();
		addView(elastic.getElasticLayout(), 0, lp);
	}

	public void finishRefresh() {
		if (elastic == null) {
			return;
		}
		setState(IPullDownElastic.DONE, false);
		setOffset(0);
		elastic.setLastUpdateText("最后更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		elastic.showLastUpdate(View.VISIBLE);
	}

	private void setState(int newState, boolean back) {
		// Repeated moves within one state neither call the header again nor restart the arrow
		// animation.
		if (newState != state) {
			state = newState;
			elastic.changeElasticState(newState, back);
		}
	}

	private void setOffset(int offset) {
		LayoutParams lp = (LayoutParams) elastic.getElasticLayout().getLayoutParams();
		// Example: with a 120 px header, offset 0 gives margin -120 (hidden), 60 shows half of it
		// and 120 gives 0 (fully shown).
		lp.topMargin = offset - elastic.getElasticHeight();
		elastic.getElasticLayout().setLayoutParams(lp);
	}

	private boolean contentAtTop() {
		// The header is child 0, so the last child is the scrolling content. The check is true
		// when that content cannot scroll further up.
		return !getChildAt(getChildCount() - 1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, every gesture goes to the child, and no new pull can start until
		// finishRefresh.
		if (elastic == null || state == IPullDownElastic.REFRESHING) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && contentAtTop()) {
			pulling = true;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			// Events that reach here without interception get the same test. Returning true on
			// ACTION_DOWN keeps the rest of the gesture coming to this view.
			return onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		// Example: a 300 px drag gives an offset of 150, which arms a 120 px header. Moving back
		// above the start point gives 0.
		int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setOffset(offset);
			if (offset >= elastic.getElasticHeight()) {
				setState(IPullDownElastic.RELEASE_To_REFRESH, false);
			} else {
				// The back flag is true only when dropping from RELEASE_To_REFRESH, so the arrow
				// turns back just once.
				setState(IPullDownElastic.PULL_To_REFRESH, state == IPullDownElastic.RELEASE_To_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a release.
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (state == IPullDownElastic.RELEASE_To_REFRESH) {
				setState(IPullDownElastic.REFRESHING, false);
				// The header stays fully shown while refreshing, and finishRefresh hides it.
				setOffset(elastic.getElasticHeight());
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				setState(IPullDownElastic.DONE, false);
				setOffset(0);
			}
			break;
		}
		return true;
	}
}
