/*
 * Shows a list of M_Unit entries as centered text rows holding their unit numbers, reusing one
 * TextView per row. refreshList replaces the contents of the list object passed to the constructor
 * and notifies the view, so that list changes for the caller as well.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selletix.usli.model.M_Unit;
import com.selletix.usli.util.CommonUtil;

import java.util.List;

/**
 * 显示楼号列表
 *
 */
public class MUnitListAdapter extends BaseAdapter {
	private List<M_Unit> m_Units;
	private Context context;
	
	public MUnitListAdapter(Context context,List<M_Unit> m_Units){
		this.context = context;
		this.m_Units = m_Units;
	}
	/**
	 * m_Unitstemp must not be null and must not be the same list as m_Units, because clear() would
	 * empty it before anything is copied.
	 */
	public void refreshList(List<M_Unit> m_Unitstemp){
		m_Units.clear();
		for (int i = 0; i < m_Unitstemp.size(); i++) {
			m_Units.add(m_Unitstemp.get(i));
		}
		this.notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return m_Units.size();
	}

	@Override
	public Object getItem(int position) {
		return m_Units.get(position);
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
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		// An entry whose unit number is the placeholder "选择楼号" is shown as "不限楼号". getUnitNo must
		// not return null here, since equals is called on its result.
		if (m_Units.get(pos).getUnitNo().equals("选择楼号")) {
			textView.setText("不限楼号");
		} else {
			textView.setText(m_Units.get(pos).getUnitNo());
		}
		return convertView;
	}

}
