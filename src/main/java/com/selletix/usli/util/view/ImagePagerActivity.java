/*
 * Full-screen image browser whose title bar shows the "title" extra and whose back button finishes
 * it, with a ViewPager holding one ImageView per url in the "image_urls" extra, opened on page
 * "image_index". The top and center views come from the TopContainActivity hooks.
 */
package com.selletix.usli.util.view;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.project.TopViewPagerAdapter;

import java.util.ArrayList;

/**
 * 项目图片全屏浏览: one page per url of "image_urls", opening on "image_index", titled "title".
 */
@SuppressLint("InflateParams")
public class ImagePagerActivity extends TopContainActivity {

	@Override
	protected View getTopView() {
		// inflater is inherited from TopContainActivity.
		View top = inflater.inflate(R.layout.title_custom, null);
		Button left = (Button) top.findViewById(R.id.title_left_btn);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) top.findViewById(R.id.title_content)).setText(getIntent().getStringExtra("title"));
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = inflater.inflate(R.layout.image_pager, null);
		ArrayList<View> pages = new ArrayList<View>();
		// Needs the "image_urls" extra: a missing array makes this loop throw, and an empty one
		// leaves the pager with no pages.
		for (String url : getIntent().getStringArrayExtra("image_urls")) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Universal Image Loader fills each view when its image has loaded, so building the
			// pages doesn't wait for the network.
			ImageLoader.getInstance().displayImage(url, image);
			pages.add(image);
		}
		ViewPager pager = (ViewPager) center.findViewById(R.id.pager);
		pager.setAdapter(new TopViewPagerAdapter(pages));
		// Without "image_index" the pager opens on the first picture, index 0.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		return center;
	}
}
