/*
 * Binds rail lines to grid cells that show the short name and the first start and end stations.
 * Each cell also uses the line's colour for its text, its icon background and a 2dp border. Cells
 * are recycled through a ViewHolder in the tag, so getView sets every field each time. addItem
 * replaces the whole contents.
 */
package com.selletix.usli.home.line;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.home.SquareLayout;
import com.selletix.usli.model.M_RailTransitLine;

import java.util.ArrayList;
import java.util.List;

public class LineListAdapter extends BaseAdapter {
	private List<M_RailTransitLine> items = null;
	private LayoutInflater mLayoutInfalter = null;
	/**
	 * Screen density, used to turn the 2dp border into pixels: density 1.5 gives a 3-pixel stroke,
	 * and 2.75 gives 5 after truncation.
	 */
	private float desity = 1.0f;
	private class ViewHolder {
		public TextView txtStationName;
		public TextView txtStartStation;
		public TextView txtStopStation;
		public ImageView ivRectangle;
		public SquareLayout sl;
	}

	public LineListAdapter(Activity activity) {
		items = new ArrayList<M_RailTransitLine>();
		mLayoutInfalter = activity.getLayoutInflater();
		desity = activity.getResources().getDisplayMetrics().density;
	}

	public void addItem(List<M_RailTransitLine> src) {
		items.clear();
		items.addAll(src);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public M_RailTransitLine getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getLineID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		if (null == convertView) {
			convertView = mLayoutInfalter.inflate(R.layout.item_line, parent, false);
			h = new ViewHolder();
			h.txtStationName = (TextView) convertView
					.findViewById(R.id.txt_station_name);
			h.txtStartStation = (TextView) convertView
					.findViewById(R.id.txt_start_station);
			h.txtStopStation = (TextView) convertView
					.findViewById(R.id.txt_stop_station);
			h.ivRectangle = (ImageView) convertView
					.findViewById(R.id.iv_rectangle);
			h.sl = (SquareLayout) convertView
					.findViewById(R.id.sl);
			convertView.setTag(h);
		} else
			h = (ViewHolder) convertView.getTag();
		M_RailTransitLine item  = getItem(position);
		h.txtStationName.setText(item.getShortName());
		// Only the first entry of each station array is shown. An empty array clears the text so a
		// recycled cell keeps no old name.
		if(item.getStartStation().length>0){
			h.txtStartStation.setText(item.getStartStation()[0]);
		}else{
			h.txtStartStation.setText("");
		}
		if(item.getEndStation().length>0){
			h.txtStopStation.setText(item.getEndStation()[0]);
		}else{
			h.txtStopStation.setText("");
		}
		// Short name "4" gets a circle icon on white; every other line gets a rectangle tinted
		// with its colour.
		if(item.getShortName().equals("4")){
			h.ivRectangle.setImageResource(R.drawable.circle_metro_icon);
			h.ivRectangle.setBackgroundColor(Color.WHITE);
		}else{
			h.ivRectangle.setImageResource(R.drawable.rectangle);
			// getLineColor must be hex digits without "#", for example "FF8800"; Color.parseColor
			// throws IllegalArgumentException for text it cannot parse.
			h.ivRectangle.setBackgroundColor(Color.parseColor("#"+item.getLineColor()));
		}
		int  backColor = Color.parseColor("#"+item.getLineColor());
		// The SquareLayout's background must be a GradientDrawable, such as a shape drawable, or
		// this cast throws.
		GradientDrawable s = (GradientDrawable) h.sl.getBackground();
		// The border is 2dp wide in the line's colour, converted with the density cast to int.
		s.setStroke((int)(desity*2), backColor);
		h.txtStationName.setTextColor(backColor);
		return convertView;
	}

}
