/*
 * Feeds a list of year ranges to a ListView, one row per range showing its title. Each position
 * inflates its row once, keeps it in a position-keyed map and reuses it on later calls for that
 * position, ignoring convertView, then rebinds the title from the current list item.
 */
package com.selletix.usli.user.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.model.M_YearRange;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompleteYearRangeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<M_YearRange> m_YearRanges;
	/**
	 * Keys are list positions and nothing removes entries, so each position keeps the same row
	 * view for the adapter's lifetime.
	 */
	private Map<Integer, View> viewMaps;
	
	@SuppressLint("UseSparseArrays")
	public CompleteYearRangeListAdapter(Context context, List<M_YearRange> m_YearRanges) {
		mInflater=LayoutInflater.from(context);
		this.m_YearRanges=m_YearRanges;
		viewMaps=new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return m_YearRanges.size();
	}

	@Override
	public Object getItem(int position) {
		return m_YearRanges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View itemView = null;
		TextView projectName = null;
		if (viewMaps.get(pos)==null) {
			itemView = mInflater.inflate(R.layout.search_define_textview, null);
			projectName=(TextView) itemView.findViewById(R.id.project_name);
			itemView.findViewById(R.id.fg).setVisibility(View.GONE);
			// The title TextView is stored as the row's tag so the cached branch can reach it
			// without another findViewById.
			itemView.setTag(projectName);
			viewMaps.put(pos, itemView);
		}else {
			itemView=viewMaps.get(pos);
			projectName=(TextView) itemView.getTag();
		}
		
		M_YearRange m_YearRange=m_YearRanges.get(pos);
		projectName.setText(m_YearRange.getRangeTitle());
		return itemView;
	}

}
