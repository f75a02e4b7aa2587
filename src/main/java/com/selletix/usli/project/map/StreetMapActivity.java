/*
 * A street-view panorama screen for a coordinate passed in the intent, with a title-bar button
 * that closes it. onCreate creates and initialises the application's shared BMapManager if none
 * exists yet. getCenterView reads "lat" and "lng" and shows the panorama at that point.
 */
package com.selletix.usli.project.map;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;

@SuppressLint("InflateParams") 
public class StreetMapActivity extends TopContainActivity implements View.OnClickListener{
	
	/**
	 * 全景图控件
	 */
	private PanoramaView mPanoView;

	/**
	 * 中心点纬度
	 */
	private double lat;
	/**
	 * 中心点经度
	 */
	private double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 //使用百度地图SDK,必须先判断之前是否进行初始化
		UsliApplication app = (UsliApplication) this.getApplication();
		// The manager lives on the application object, so it is created once and reused by later
		// screens.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(app);
			app.mBMapManager.init(new UsliApplication.MyGeneralListener());
		}
	}
	
	@SuppressLint("InflateParams") 
	@Override
	protected View getTopView() {
		View topView=inflater.inflate(R.layout.title_street_map,null);
		Button common_map=(Button )topView.findViewById(R.id.common_map);
		common_map.setOnClickListener(this);
		return topView;
	}


	@SuppressLint("InflateParams") 
	@Override
	protected View getCenterView() {
		// The given defaults apply when a key is missing; with no extras at all, getExtras() is
		// null and this throws. They match NearMapActivity's fallback.
		lat=getIntent().getExtras().getDouble("lat",31.229131);
		lng=getIntent().getExtras().getDouble("lng",121.455502);
		View contentView=inflater.inflate(R.layout.street_map_activity,null);
		LinearLayout layout=(LinearLayout)contentView.findViewById(R.id.street_map_layout);
	
		mPanoView = new PanoramaView(this);
		mPanoView.setShowTopoLink(true);
		mPanoView.setZoomGestureEnabled(true);
		mPanoView.setRotateGestureEnabled(true);
		// setPanorama takes longitude first, then latitude.
		mPanoView.setPanorama(lng, lat);		
		layout.addView(mPanoView, new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_map:
			// Closing this screen returns to the map that opened it.
			finish();
			break;				
		}
		
	}
}
