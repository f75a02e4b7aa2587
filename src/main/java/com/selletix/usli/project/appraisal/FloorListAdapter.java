/*
 * Supplies a list view with one centered text row per floor, labeled "1楼", "2楼" and so on up to a
 * given count. The constructor fills the labels once, refreshList rebuilds them for a new count
 * and notifies the view, and getView reuses one TextView per row.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示楼层列表
 *
 */
public class FloorListAdapter extends BaseAdapter {
	private List<String> floors  = new ArrayList<String>();
	private Context context;
	/**
	 * Holds the count given to the constructor; refreshList leaves it unchanged, so after a
	 * refresh it can differ from getCount().
	 */
	public int totalFloor;
	
	public FloorListAdapter(Context context,int totalFloor){
		this.context = context;
		this.totalFloor = totalFloor;
		for(int i = 0;i<totalFloor;i++){
			floors.add((i+1)+"楼");
		}
	}
	/**
	 * Rebuilds the labels from 1 to the new count, so 3 gives "1楼", "2楼", "3楼", and a count of 0
	 * or less leaves the list empty.
	 */
	public void refreshList(int temptotalFloor){
		floors.clear();
		for (int i = 0; i < temptotalFloor; i++) {
			floors.add((i + 1) + "楼");
		}
		this.notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return floors.size();
	}

	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		TextView textView;
		int padingNum = CommonUtil.dip2px(context, 10);
		if (convertView == null) {
			textView = new TextView(context);
			convertView = textView;
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, padingNum, 0, padingNum);
			textView.setGravity(Gravity.CENTER);
			// The tag holds the TextView itself so that the recycled branch can fetch it back;
			// both branches then set the label the same way.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(floors.get(pos));
		return convertView;
	}

}
