/*
 * Lets the user pick several images from the device's media store, grouped by album. loadBuckets
 * fills the bucket list once in onCreate, and a spinner of album names chooses which bucket's list
 * the grid shows. The grid adapter reads the shared images field, so swapping that field and
 * calling notifyDataSetChanged redraws the grid. Each tap flips an item's isSelected flag, which
 * stays on the item, so choices survive a change of album. The right title button gathers every
 * selected path over all buckets into the result.
 */
package com.selletix.usli.pic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.selletix.usli.R;
import com.selletix.usli.util.ImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册多选：MediaStore 的图片按相册（ImageBucket）分组，可跨相册选多张，
 * “完成”返回 RESULT_OK 与 "select_photos"（ArrayList<PicData>）。
 */
public class TestPicActivity extends Activity implements View.OnClickListener {
	/**
	 * Albums in the order the query first met them, so the album that holds the newest image comes
	 * first.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * The very imageList of the chosen bucket, not a copy, so toggling a flag here also changes
	 * the bucket. It stays an empty list when no image is found.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_select);
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		findViewById(R.id.title_right_btn).setOnClickListener(this);
		loadBuckets();
		List<String> names = new ArrayList<String>();
		for (ImageBucket bucket : buckets) {
			// The label is the bucket name followed by its image count in brackets, for example
			// "Camera(12)".
			names.add(bucket.bucketName + "(" + bucket.count + ")");
		}
		// With no images the grid keeps the empty list and the spinner has no entries.
		if (!buckets.isEmpty()) {
			images = buckets.get(0).imageList;
		}
		Spinner spinner = (Spinner) findViewById(R.id.bucket_spinner);
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		// The spinner delivers selections after layout, by which time adapter has been assigned
		// below.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				images = buckets.get(position).imageList;
				adapter.notifyDataSetChanged();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: LayoutInflater.from(TestPicActivity.this).inflate(R.layout.pic_select_item, parent, false);
				ImageItem item = images.get(position);
				((ImageView) view.findViewById(R.id.item_grid_image)).setImageBitmap(
						ImageUtils.getInstance().getScaleBitmap(item.imagePath, 200, 200, 0));
				// The check mark is set both ways because recycled views may still carry it from
				// an earlier item.
				view.findViewById(R.id.item_check).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.pic_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the same image twice unselects it.
				images.get(position).isSelected = !images.get(position).isSelected;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 按相册名分组，新图在前 */
	private void loadBuckets() {
		// The LinkedHashMap keeps the order of first appearance. With DATE_MODIFIED descending,
		// the newest images come first both across albums and inside each album.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves buckets empty, and the screen then shows nothing to pick.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imagePath = cursor.getString(0);
			// Grouping is by display name alone, so two folders with the same name share one
			// bucket.
			ImageBucket bucket = map.get(cursor.getString(1));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cursor.getString(1);
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(bucket.bucketName, bucket);
			}
			bucket.imageList.add(item);
			// count always equals imageList.size().
			bucket.count++;
		}
		cursor.close();
		buckets.addAll(map.values());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.title_right_btn:
			SelectPhoto selected = new SelectPhoto();
			// Walks every bucket, not only the one shown, so picks made in other albums are
			// included, in bucket order and then image order.
			for (ImageBucket bucket : buckets) {
				for (ImageItem item : bucket.imageList) {
					if (item.isSelected) {
						selected.addPic(item.imagePath);
					}
				}
			}
			// With nothing selected this still returns RESULT_OK, with an empty list.
			setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_photos", selected.getPicData()));
			finish();
			break;
		}
	}
}
