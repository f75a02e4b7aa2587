/*
 * Feeds the district grid. It holds the districts in a list, inflates item_area cells reused
 * through a ViewHolder, and colors each cell's border and name by its school count. addItemS
 * replaces the whole list and addItem appends one district, and both tell the grid to redraw.
 */
package com.selletix.usli.home;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_SchoolDistrict;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseAdapter {
	private class ViewHolder {
		public TextView txtName, txtCount;
		public SquareLayout sl;
	}

	private List<M_SchoolDistrict> items = null;
	private LayoutInflater mLayoutInfalter = null;

	/**
	 * Five colors indexed by the school-count bands computed in getView, from the highest band at
	 * index 0 to zero schools at index 4.
	 */
	private int[] backColors = null;
	
	private float desity  = 1f;
	public AreaListAdapter(Activity activity) {
		items = new ArrayList<M_SchoolDistrict>();
		mLayoutInfalter = activity.getLayoutInflater();
		desity = activity.getResources().getDisplayMetrics().density;
		backColors = new int[] { Color.rgb(0xff, 0, 0), Color.rgb(0xf3, 0x56, 0xf),
				Color.rgb(0xff, 0x9d, 0), Color.rgb(0xad, 0xea, 0),
				Color.rgb(0x12, 0xc4, 0x27),};
	}

	public void addItem(M_SchoolDistrict item) {
		items.add(item);

		notifyDataSetChanged();
	}
	
	public void addItemS(List<M_SchoolDistrict> item) {
		items.clear();
		items.addAll(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public M_SchoolDistrict getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The district ID serves as the row ID.
		return items.get(position).getDistrictID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInfalter.inflate(R.layout.item_area, parent,
					false);
			// Stops the cell view from taking focus itself.
			convertView.setFocusable(false);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
			holder.sl = (SquareLayout) convertView.findViewById(R.id.sl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		M_SchoolDistrict item = getItem(position);
		
		// 按学校数量选择边框与文字颜色
		int colorIndex = 0;
		// Bands: 9 or more gives index 0, 6 to 8 gives 1, 3 to 5 gives 2, 1 or 2 gives 3, and 0
		// gives 4. For example, a count of 4 picks Color.rgb(0xff, 0x9d, 0). A negative count
		// keeps index 0.
		if (item.getSchoolCount() >= 9)
			colorIndex = 0;
		else if (item.getSchoolCount() >= 6)
			colorIndex = 1;
		else if (item.getSchoolCount() >= 3)
			colorIndex = 2;
		else if (item.getSchoolCount()>=1)
			colorIndex = 3;
		else if (item.getSchoolCount()==0)
			colorIndex = 4;
		// The background must be a GradientDrawable or this cast throws. It is mutated, so its
		// stroke is this cell's own and not shared with the other cells.
		GradientDrawable drawable = (GradientDrawable)holder.sl.getBackground().mutate();
		// The stroke is 2 dp converted to pixels and truncated to an int, e.g. 3 px at density
		// 1.5.
		drawable.setStroke((int)(desity*2), backColors[colorIndex]);
		holder.txtName.setText(item.getDistrictName());
		holder.txtName.setTextColor(backColors[colorIndex]);
		// The count is joined with "" so setText gets a string; passing the int directly would be
		// read as a resource ID.
		holder.txtCount.setText(item.getSchoolCount() + "");

		return convertView;
	}
}
