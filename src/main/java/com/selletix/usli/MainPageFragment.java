/*
 * Home page fragment whose five entry points each open a separate activity: area list, line list,
 * search, search filter and point data. The area and line buttons use their own inline listeners,
 * while search, filter and point data share this fragment's onClick, which dispatches on view id.
 */
package com.selletix.usli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selletix.usli.home.AreaListActivity;
import com.selletix.usli.home.line.LineListActivity;
import com.selletix.usli.pointdata.PointAndDataActivity;
import com.selletix.usli.user.search.SearchFilterActivity;
import com.selletix.usli.user.search.UserSearchActivity;
import com.selletix.usli.util.SPHelper;

/**
 * 首页主页面
 * 
 */
public class MainPageFragment extends Fragment implements View.OnClickListener {
	
	private View view;// 当前view

	private TextView tvPointData;//数据库	

	private SPHelper iSPHelper = null;
	

	@SuppressLint("InflateParams")
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		// The preferences helper is fetched once per fragment instance, and later view recreations
		// reuse it.
		if (iSPHelper == null) 
		{
			iSPHelper = SPHelper.getInstance(getActivity());
		}
		
		// Runs on every view creation and writes the window attributes back through setAttributes.
		setTranslucentStatus(getActivity().getWindow(), true);
		
		// Inflated with a null parent, so the root's layout_* attributes are ignored and the host
		// container lays it out.
		view = inflater.inflate(R.layout.main_page_layout, null);
		
		tvPointData = (TextView) view.findViewById(R.id.tv_point_data);
		
		tvPointData.setOnClickListener(this);
		
		//学区按钮监听
		view.findViewById(R.id.txt_xuequ).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				Intent intent = new Intent(getActivity(), AreaListActivity.class);//开启学区列表
				startActivity(intent);
			}
		});
		
		//线路按钮监听
		view.findViewById(R.id.txt_guijiao).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				Intent intent = new Intent(getActivity(), LineListActivity.class);//开启线路列表
				startActivity(intent);
			}
		});
		
		//过滤按钮监听
		view.findViewById(R.id.txt_filter).setOnClickListener(this);
		
		//搜索按钮监听
		view.findViewById(R.id.main_search_btn).setOnClickListener(this);

		return view;
	}
	
	 // 标志位为0，此方法不改变窗口的flags
	 public static void setTranslucentStatus(Window win, boolean on) 
	 {
		android.view.WindowManager.LayoutParams winParams = win.getAttributes();
				
		if (on) 
		{
			winParams.flags |= 0;
		} 
		else 
		{
			winParams.flags &= ~0;
		}
		
		win.setAttributes(winParams);
	}

	@Override
	public void onClick(View v) 
	{
		// Ids outside these three cases do nothing; the area and line buttons never reach here
		// because they have their own listeners.
		switch (v.getId()) 
		{
		case R.id.main_search_btn:
			
			Intent searchintent = new Intent(getActivity(), UserSearchActivity.class);
			startActivity(searchintent);
			break;
		case R.id.txt_filter:
			
			Intent filterIntent = new Intent(getActivity(), SearchFilterActivity.class);
            startActivity(filterIntent);			
			break;
		
		case R.id.tv_point_data:
			
			Intent intent = new Intent(getActivity(), PointAndDataActivity.class);
			startActivity(intent);
			break;
		}
	}

}
