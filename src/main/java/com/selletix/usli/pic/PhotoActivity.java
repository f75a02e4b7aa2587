/*
 * Full-screen pager over a copy of the passed photo list. The title shows position/total, and the
 * right title button deletes the current photo. Each deletion sets the result at once, so leaving
 * after several deletions still returns the latest list. Once the list is empty, the screen
 * returns RESULT_OK with no data and closes.
 */
package com.selletix.usli.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.PicData;
import com.selletix.usli.util.ImageUtils;

import java.util.ArrayList;

/**
 * 全屏浏览已选图片（"photos"，从第 "ID" 张开始），可删除。删除后返回 RESULT_OK：
 * 还有图片时带 "modify_photos"，全部删完时不带数据。
 */
public class PhotoActivity extends Activity implements View.OnClickListener {
	private ArrayList<PicData> photos;
	private ViewPager pager;
	private TextView titleContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_photo);
		// a copy: in one process the extra can be the caller's own list
		photos = new ArrayList<PicData>(getIntent().<PicData>getParcelableArrayListExtra("photos"));
		titleContent = (TextView) findViewById(R.id.title_content);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.title_right_btn).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return photos.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoActivity.this);
				// Each page decodes its picture through ImageUtils.compressPic when the pager
				// creates it, and destroyItem removes the view when the pager releases it.
				image.setImageBitmap(ImageUtils.getInstance().compressPic(photos.get(position).getPath()));
				container.addView(image);
				return image;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, which a deletion
				// needs because the positions after it shift down by one.
				return POSITION_NONE;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();
	}

	private void showTitle() {
		// The position is 1-based for display: the third of five photos shows 3/5.
		titleContent.setText((pager.getCurrentItem() + 1) + "/" + photos.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_btn:
			photos.remove(pager.getCurrentItem());
			// Null data for an empty list is what PhotoPicker reads as every photo having been
			// deleted.
			setResult(RESULT_OK, photos.isEmpty() ? null : new Intent().putParcelableArrayListExtra("modify_photos", photos));
			if (photos.isEmpty()) {
				finish();
			} else {
				pager.getAdapter().notifyDataSetChanged();
				showTitle();
			}
			break;
		}
	}
}
