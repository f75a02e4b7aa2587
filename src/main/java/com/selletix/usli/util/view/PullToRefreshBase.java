/*
 * Vertical LinearLayout with a header of height 0 above a view made by the subclass.
 * onInterceptTouchEvent watches each gesture, taking it over as a pull once it moves down past the
 * touch slop while the subclass reports the top. onTouchEvent then sizes the header to half the
 * drag. Releasing at or beyond 60dp sets refreshing and calls the listener, and
 * onPullDownRefreshComplete closes the header again. Dragging up at the end, or a subclass calling
 * startLoading, sets loading and asks for the next page until onPullUpRefreshComplete. While one
 * of refreshing or loading is set, the other kind of refresh won't start.
 */
package com.selletix.usli.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.usli.R;

/**
 * 下拉刷新容器: a header above the refreshable view T. Pulling down at the top past the header's
 * height and releasing calls onPullDownToRefresh; subclasses call startLoading() to ask for the
 * next page (onPullUpToRefresh).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private OnRefreshListener<T> listener;
	private T refreshableView;
	private View header;
	private TextView hintText, timeText;
	/**
	 * headerHeight is both the release threshold and the height held while refreshing, e.g. 120px
	 * at density 2. touchSlop is how far a finger must move before a drag counts.
	 */
	private int headerHeight, touchSlop;
	/**
	 * The y of the ACTION_DOWN; every move is measured from it.
	 */
	private float downY;
	/**
	 * pulling lasts one gesture; refreshing and loading stay set until their complete methods are
	 * called.
	 */
	private boolean pulling, refreshing, loading, pullLoadEnabled = true;
	protected boolean scrollLoadEnabled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		hintText = (TextView) header.findViewById(R.id.ptr_hint);
		timeText = (TextView) header.findViewById(R.id.ptr_time);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Height 0 keeps the header hidden until a pull gives it height.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context);
		// Weight 1 with height 0 lets the content take all the height the header doesn't use.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/** Dragging up at the end of the content also asks for the next page. */
	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	/** Reaching the end of the content by scrolling asks for the next page. */
	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		timeText.setText("最后更新：" + label);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		loading = false;
	}

	protected boolean isLoading() {
		return loading;
	}

	/** Starts loading the next page unless a load or refresh is already running. */
	protected void startLoading() {
		if (!loading && !refreshing && listener != null) {
			loading = true;
			listener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
		// The hint follows the state: refreshing, then past the threshold ("release to refresh"),
		// otherwise "pull to refresh".
		hintText.setText(refreshing ? "正在刷新..." : height >= headerHeight ? "松开立即刷新" : "下拉可以刷新");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Each new gesture starts with no pull in progress.
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !pulling) {
			float dy = ev.getY() - downY;
			// A downward move counts only when no refresh or load is running and the content is
			// scrolled to its top.
			if (dy > touchSlop && !refreshing && !loading && isReadyForPullDown()) {
				pulling = true;
			} else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
				// An upward drag at the end starts a load without taking over the gesture, so the
				// content still scrolls.
				startLoading();
			}
		}
		// Returning true takes the rest of the gesture away from the content; until then the
		// content gets every event.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			// Events the content didn't consume come here; running the same checks lets such a
			// gesture still become a pull, and accepting ACTION_DOWN keeps the rest of the gesture
			// coming here.
			return onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header grows at half the finger's travel, e.g. a 240px drag gives 120px; an
			// upward drag stops at 0.
			setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// If it is released at the threshold with a listener set, the header stays open at
			// exactly headerHeight until onPullDownRefreshComplete; otherwise it closes.
			if (header.getLayoutParams().height >= headerHeight && listener != null) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				listener.onPullDownToRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}
}
