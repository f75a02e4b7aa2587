/*
 * Feeds a list with four fixed direction labels as centered text rows, and each item returned is
 * the label string itself.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.util.CommonUtil;

public class ChaoxiangListAdapter extends BaseAdapter {

	private Context context;

	private String[] strs = { "东", "南", "西", "北" };

	public ChaoxiangListAdapter(Context ctx) {
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Computed on every call but applied only when a new row is created; recycled rows keep
		// the padding they already have.
		int padingNum = CommonUtil.dip2px(context, 10);

		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			convertView = textView;
			textView.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			textView.setPadding(0, padingNum, 0, padingNum);
			textView.setGravity(Gravity.CENTER);
			// The row is its own holder: the tag is the TextView itself, so a recycled view is
			// reused directly and only its text is replaced.
			convertView.setTag(textView);

		} else {
			textView = ((TextView) convertView.getTag());
		}

		textView.setText(strs[pos]);

		return convertView;
	}

}
