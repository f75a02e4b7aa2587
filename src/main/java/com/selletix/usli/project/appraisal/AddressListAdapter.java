/*
 * Shows plain address strings in a list, one row per string. Each row is a full-width, centered
 * TextView with vertical padding. A view the list recycles is reused through its tag instead of
 * being rebuilt.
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

import java.util.List;

public class AddressListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and held by reference, so changes a caller makes to this list show on the next
	 * redraw.
	 */
	public List<String> addressStrs;
	
	public AddressListAdapter(Context context,List<String> addressStrs) {
		this.context = context;
		this.addressStrs = addressStrs;
	}

	@Override
	public int getCount() {
		return addressStrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addressStrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable if the list's order changes.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		int padingNum = CommonUtil.dip2px(context, 10);
		TextView textView;
		// A new row is built only when the list has no view to recycle. The TextView is stored as
		// its own tag so the else branch can fetch it back.
		if(convertView == null){
			textView = new TextView(context);
			convertView = textView;
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(param);
			textView.setPadding(0, padingNum, 0, padingNum);
			textView.setGravity(Gravity.CENTER);
			convertView.setTag(textView);
		}else {
			textView = (TextView)convertView.getTag();
		}
		textView.setText(addressStrs.get(pos));
		return convertView;
	}
}
