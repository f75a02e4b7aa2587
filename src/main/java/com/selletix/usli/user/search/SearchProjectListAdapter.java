/*
 * Shows M_Project names as one text row per project and lets the caller clear or extend the list
 * in place.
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
import com.selletix.usli.model.M_Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProjectListAdapter extends BaseAdapter {

	// 填充数据的list
	private List<M_Project> mProjects;
	private LayoutInflater mInflater;
	/**
	 * Keeps one inflated row per position for the adapter's lifetime; getView ignores convertView
	 * and reuses the row stored for that position.
	 */
	private Map<Integer, View> viewMaps;
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 *            传递数据
	 */
	@SuppressLint("UseSparseArrays")
	public SearchProjectListAdapter(Context context, List<M_Project> data) {
		mInflater = LayoutInflater.from(context);// 初始化layoutinflater
		// The caller's list is kept by reference, so clearAll and loadMore change that same list.
		mProjects = data;
		viewMaps=new HashMap<Integer, View>();
	}
	
	
	//清空
	public void clearAll(){
		// Only the data is emptied. Cached rows stay in viewMaps and get new text when their
		// positions are shown again.
		mProjects.clear();
		notifyDataSetChanged();
	}
	
	//加载更多
	public void loadMore(List<M_Project> tempProjects){
		// Appends in order and refreshes once, after the whole batch.
		for(int i=0; i<tempProjects.size();i++){
			mProjects.add(tempProjects.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mProjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mProjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		TextView projectName;
		if (viewMaps.get(pos) == null) {
			view = mInflater.inflate(R.layout.search_define_textview, null);
			projectName = (TextView) view.findViewById(R.id.project_name);
			// The TextView is kept in the row's tag so later calls for this position skip
			// findViewById.
			view.setTag(projectName);
			viewMaps.put(pos, view);
		} else {
			view = viewMaps.get(pos);
			projectName = (TextView) view.getTag();
		}
		M_Project m_Project=mProjects.get(pos);
		projectName.setText(m_Project.getProjectName());
		return view;
	}
	
}
