/*
 * Feeds an ad gallery from a JSONArray whose entries are M_Advertising objects rather than parsed
 * JSON. Each entry gets one image view whose picture Universal Image Loader loads from the entry's
 * URL. getItem returns the raw entry through opt, which gives null past the end of the array.
 */
package com.selletix.usli.pointdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selletix.usli.R;
import com.selletix.usli.model.M_Advertising;

import org.json.JSONArray;

/**
 * Banner cells of the ad gallery: one picture per M_Advertising held in the JSONArray.
 */
public class ImageListAdapter extends BaseAdapter {
	private JSONArray data;
	private LayoutInflater mInflater;

	public ImageListAdapter(Context context, JSONArray data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return data.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_point_image, parent, false);
		}
		// The cast fails if an entry is not an M_Advertising, and the root of item_point_image
		// must be the ImageView itself.
		ImageLoader.getInstance().displayImage(((M_Advertising) data.opt(position)).getImageUrl(), (ImageView) convertView);
		return convertView;
	}
}
