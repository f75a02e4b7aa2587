/*
 * Feeds key/value pairs to a ListView, one row per pair showing its value text. Each position
 * inflates its row once, keeps it in a position-keyed map and reuses it on later calls, ignoring
 * convertView, then rebinds the text from the current list item.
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
import com.selletix.usli.model.M_KeyValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<M_KeyValue> m_KeyValues;
	/**
	 * One cached row per position seen; nothing removes entries, so a position maps to the same
	 * view for the adapter's lifetime.
	 */
	private Map<Integer, View> viewMaps;

	@SuppressLint("UseSparseArrays")
	public FilterListAdapter(Context context, List<M_KeyValue> m_KeyValues) {
		mInflater = LayoutInflater.from(context);
		this.m_KeyValues = m_KeyValues;
		viewMaps = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		return m_KeyValues.size();
	}

	@Override
	public Object getItem(int position) {
		return m_KeyValues.get(position);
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
		if (viewMaps.get(pos) == null) {
			itemView = mInflater.inflate(R.layout.search_define_textview, null);
			projectName = (TextView) itemView.findViewById(R.id.project_name);
			// The fg view of the shared row layout is hidden in every row of this list.
			itemView.findViewById(R.id.fg).setVisibility(View.GONE);
			itemView.setTag(projectName);
			viewMaps.put(pos, itemView);
		} else {
			itemView = viewMaps.get(pos);
			projectName = (TextView) itemView.getTag();
		}

		M_KeyValue m_KeyValue = m_KeyValues.get(pos);
		projectName.setText(m_KeyValue.getValue());
		return itemView;
	}

}
