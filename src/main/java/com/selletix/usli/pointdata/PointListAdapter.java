/*
 * Lists opinion articles, with each row showing a title, the day part of the publish date and a
 * picture loaded by Universal Image Loader. The adapter keeps the list object it is given and
 * appends to it in addItems, so the caller's list grows as well. Each append redraws the list
 * view.
 */
package com.selletix.usli.pointdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selletix.usli.R;
import com.selletix.usli.model.M_Opinion;
import com.selletix.usli.util.CommonUtil;

import java.util.List;

/**
 * 点睛隽言 rows: picture, title and publish date of each opinion article; addItems appends a page.
 */
public class PointListAdapter extends BaseAdapter {
	private List<M_Opinion> items;
	private LayoutInflater mInflater;

	public PointListAdapter(List<M_Opinion> items, Context context) {
		this.items = items;
		mInflater = LayoutInflater.from(context);
	}

	public void addItems(List<M_Opinion> more) {
		// Appends in place after the rows already shown, which is how a further page is added.
		items.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public M_Opinion getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_point, parent, false);
		}
		// When the date holds no "T", split returns the whole string, so a value in another format
		// is shown in full.
		M_Opinion o = items.get(position);
		((TextView) convertView.findViewById(R.id.point_title)).setText(o.getTitle());
		// PublishDate comes as "yyyy-MM-ddTHH:mm:ss"; only the day is shown.
		((TextView) convertView.findViewById(R.id.point_date)).setText(CommonUtil.checkIsNull(o.getPublishDate()).split("T")[0]);
		ImageLoader.getInstance().displayImage(o.getImageUrl(), (ImageView) convertView.findViewById(R.id.point_img));
		return convertView;
	}
}
