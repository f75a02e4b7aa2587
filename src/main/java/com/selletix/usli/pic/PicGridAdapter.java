/*
 * Shows the chosen photos of a SelectPhoto as a grid of thumbnails with one extra cell at the end
 * that holds the platform's add icon. The count is always one more than the photos held, so an
 * empty selection still shows the add cell. getItem returns null for that cell, and getView
 * decodes each thumbnail from its file path on every bind.
 */
package com.selletix.usli.pic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selletix.usli.R;
import com.selletix.usli.util.ImageUtils;

/**
 * 已选图片的缩略图网格，最后多一格“添加”：position == photos.size() 即添加格。
 */
public class PicGridAdapter extends BaseAdapter {
	private Context context;
	private SelectPhoto photos;

	public PicGridAdapter(Context context, SelectPhoto photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < photos.size() ? photos.getData(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast straight to ImageView, so the root of pic_grid_item must
		// itself be an ImageView or the cast fails.
		ImageView image = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.pic_grid_item, parent, false));
		if (position < photos.size()) {
			image.setImageBitmap(ImageUtils.getInstance().getScaleBitmap(photos.getData(position).getPath(), 200, 200, 0));
		} else {
			image.setImageResource(android.R.drawable.ic_input_add);
		}
		return image;
	}
}
