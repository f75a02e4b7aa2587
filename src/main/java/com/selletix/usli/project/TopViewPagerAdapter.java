/*
 * Pages through a fixed list of ready-made views. Each page is added to the container when it is
 * needed and removed when it is dropped. The view itself is the page's key, which is why
 * isViewFromObject compares by identity.
 */
package com.selletix.usli.project;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 详情页顶部的翻页: one page for each of the given views.
 */
public class TopViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public TopViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so each view in the list must be distinct and not
		// attached anywhere else.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
