/*
 * Pull-to-refresh ListView. It reports being ready to pull down when the first row's top is
 * visible, and ready to load when the last data row is showing. Its footer, added only with scroll
 * loading on, shows "loading", "pull up for more" or "no more data". Its onScroll starts loads,
 * and startLoading refuses once setHasMoreData(false).
 */
package com.selletix.usli.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.usli.R;

/**
 * 下拉刷新列表: a ListView under the pull-down header. With scroll loading on, a footer shows the
 * load state and reaching the last row asks for the next page while more data is expected.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private View footer;
	private boolean hasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is passed as parent only so the footer gets list layout params; it is attached
		// later in setScrollLoadEnabled.
		footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, getRefreshableView(), false);
		getRefreshableView().setOnScrollListener(this);
		updateFooter();
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		// An empty list, with no children, also counts as being at the top.
		return lv.getFirstVisiblePosition() == 0 && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		int rows = lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		// Needs at least one data row, and the last visible position must reach the last data row;
		// e.g. 10 data rows plus 1 footer give count 11, so position 9 or later must be visible.
		return rows > 0 && lv.getLastVisiblePosition() >= lv.getCount() - 1 - lv.getFooterViewsCount();
	}

	@Override
	public void setScrollLoadEnabled(boolean enabled) {
		super.setScrollLoadEnabled(enabled);
		// Adds the footer only when the list has none, so calling this twice doesn't add it twice.
		if (enabled && getRefreshableView().getFooterViewsCount() == 0) {
			getRefreshableView().addFooterView(footer, null, false);
		} else if (!enabled) {
			getRefreshableView().removeFooterView(footer);
		}
	}

	/** The divider goes between the list's rows; LinearLayout's constructor calls this before the list exists. */
	@Override
	public void setDividerDrawable(Drawable divider) {
		if (getRefreshableView() != null) {
			getRefreshableView().setDivider(divider);
		}
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		updateFooter();
	}

	@Override
	protected void startLoading() {
		// Once the end of the data is reported, no load starts; the footer keeps showing "no more
		// data".
		if (hasMoreData) {
			super.startLoading();
			// Refreshes the footer so it shows the progress bar whenever the parent did start a
			// load.
			updateFooter();
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		updateFooter();
	}

	private void updateFooter() {
		// Loading wins over everything else; otherwise the text depends on hasMoreData.
		footer.findViewById(R.id.ptr_footer_progress).setVisibility(isLoading() ? View.VISIBLE : View.GONE);
		((TextView) footer.findViewById(R.id.ptr_footer_hint)).setText(
				isLoading() ? "正在加载..." : hasMoreData ? "上拉加载更多" : "没有更多数据了");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollLoadEnabled && isReadyForPullUp()) {
			// startLoading ignores the call while a load or refresh runs, so repeated scroll
			// events start only one load.
			startLoading();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
