/*
 * A screen that shows projects near a point as labelled markers on a Baidu map, with title-bar
 * buttons for back and for street view. getCenterView builds the MapView and centres it on the
 * application's last known location or on fixed default coordinates. It draws the projects passed
 * in the intent and routes marker taps to ProjectDetailActivity. Each time the map stops moving,
 * onMapStatusChangeFinish stores the new centre in lat and lng and starts a
 * GetProjectByGisAsyncTask, whose callback redraws the markers for that area. The street-view
 * button passes on whatever lat and lng hold at that moment.
 */
package com.selletix.usli.project.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_LngLat;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.project.ProjectDetailActivity;

import java.util.ArrayList;

@SuppressLint("InflateParams") 
public class NearMapActivity extends TopContainActivity implements View.OnClickListener,BaiduMap.OnMapStatusChangeListener,GetProjectByGisAsyncTask.GetProjectListByGisListener{

	
	/**
	 * 地图对象
	 */
	private BaiduMap mBaiduMap;

	/**
	 * mapview 地图主控件
	 */
	private MapView bMapView;

	/**
	 * 中心点纬度
	 */
	double lat;
	/**
	 * 中心点经度
	 */
	double lng;
	/**
	 * 页面传过来的小区集合
	 */
	private ArrayList<M_Project> projects;
	
	@Override
	protected View getTopView() {
		View TopView = inflater.inflate(R.layout.title_map, null);
		TextView title_text=(TextView) TopView.findViewById(R.id.title_text);
		title_text.setText("附近小区");
		TopView.findViewById(R.id.title_left).setOnClickListener(this);
		TopView.findViewById(R.id.street_map).setOnClickListener(this);
		return TopView;
	}

	@Override
	protected View getCenterView() {
		// The intent must carry extras with a "projects" list; without extras getExtras() is null
		// and this throws.
		projects=(ArrayList<M_Project>)getIntent().getExtras().getSerializable("projects");
		View contentView=inflater.inflate(R.layout.map_activity,null);
		LinearLayout mapLayout=(LinearLayout)contentView.findViewById(R.id.map_layout);
		//地图初始状态
		MapStatus mapStatus =new MapStatus.Builder().zoom(19.0f).build();
		BaiduMapOptions baiduMapOptions=new BaiduMapOptions();
		baiduMapOptions.zoomControlsEnabled(false);
		baiduMapOptions.scaleControlEnabled(false);
		baiduMapOptions.mapStatus(mapStatus);
		// The map is created at zoom 19; the zoomTo(14) further down replaces that level once
		// setup is done.
		bMapView = new MapView(NearMapActivity.this,baiduMapOptions);
		mBaiduMap=bMapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(this);		
		mBaiduMap.setMyLocationEnabled(true);
		//定义选中的地点
		lat=Double.parseDouble("31.229131");
		lng=Double.parseDouble("121.455502");
		if(UsliApplication.baselocation!=null){
			lat=UsliApplication.baselocation.getLatitude();
			lng=UsliApplication.baselocation.getLongitude();
		}
		// The my-location point is placed at the centre; the configuration set just below gives it
		// the transparent drawable as its icon.
		MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lng).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng cenpt = new LatLng(lat,lng);	    	 
		//定义地图状态
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
		mBaiduMap.animateMapStatus(u);
		//定制房源中心点自定义图标 
		mBaiduMap.setMyLocationConfigeration(	new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
				.fromResource(R.drawable.transparent)));
		mapLayout.addView(bMapView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The intent's list is drawn first; a null list throws NullPointerException in
		// initOverlay.
		initOverlay(projects); 
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
		    public boolean onMarkerClick(final Marker marker) {
				//点击标注跳转到相应详情
		    	M_Project m_Project=(M_Project) marker.getExtraInfo().get("m_Project");
		    	Intent intent = new Intent(NearMapActivity.this,ProjectDetailActivity.class);
		    	intent.putExtra("mProject", m_Project);
		    	startActivity(intent);
		    	return true;
		    }
		});
		// setMapStatus applies zoom 14 at once, without animation, after the animated recentre was
		// requested.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left://返回
			finish();
			break;
		case R.id.street_map://街景
			Intent streetIntent=new Intent(NearMapActivity.this,StreetMapActivity.class);
			// StreetMapActivity reads these same "lat" and "lng" keys.
			streetIntent.putExtra("lat", lat);
			streetIntent.putExtra("lng", lng);
			startActivity(streetIntent);
			break;
		}
		
	}
	
	
	/** 
	 * 在地图加载小区图层
	 */
	public void initOverlay(ArrayList<M_Project> m_Projects) {
		// Clearing drops every earlier marker, so each call shows only the projects in this list.
		mBaiduMap.clear();
		for(int i=0;i<m_Projects.size();i++){
			 M_Project m_Project = m_Projects.get(i);
			 M_LngLat m_LngLat = m_Project.getLngLat();
			 // Unlike BaiduMapView, there is no null check here; a null coordinate makes
			 // parseDouble throw NullPointerException.
			 LatLng cenpt = new LatLng(Double.parseDouble(m_LngLat.getLat()),Double.parseDouble(m_LngLat.getLng()));
			 
			View view = inflater.inflate(R.layout.map_define_view, null);
			TextView addressText = (TextView) view.findViewById(R.id.address);
			TextView priceText = (TextView) view.findViewById(R.id.price);	
			
			String address = m_Project.getProjectName();
			// Names longer than 10 characters are cut to 10 plus "……", matching BaiduMapView's
			// labels.
			if(address.length()>10){
				address=address.substring(0, 10)+"……";
			}
			addressText.setText(address);
			priceText.setText(m_Project.getProjectPrice()+"");	
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
			
			//在地图上标注图标
			OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
			Marker marker=(Marker) mBaiduMap.addOverlay(option);
			Bundle bundle = new Bundle();
			// A Bundle on each marker carries its project to the click listener above.
			bundle.putSerializable("m_Project", m_Project);
			marker.setExtraInfo(bundle);
			
		}
	}
	
	 /**
	    * 把一个View对象转化为一个bitmap位图对象 @param addViewContent @return 
	     */
		private Bitmap getViewBitmap(View addViewContent) {

		// The same render-to-bitmap steps as BaiduMapView: measure unspecified, lay out at the
		// origin, then copy the drawing cache.
		addViewContent.setDrawingCacheEnabled(true);

		addViewContent.measure(
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		addViewContent.layout(0, 0,
		addViewContent.getMeasuredWidth(),
		addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		return Bitmap.createBitmap(cacheBitmap);
		}



	@Override
	public void onMapStatusChange(MapStatus arg0) {
		

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// target is the map centre after the user's pan or zoom.
		lat =status.target.latitude;
		lng=status.target.longitude;
		// Every move requests page 1 with 10 items and no dialog. Earlier tasks are not cancelled,
		// so the markers shown come from whichever task finishes last.
		GetProjectByGisAsyncTask getProjectByGisAsyncTask = new GetProjectByGisAsyncTask(NearMapActivity.this,lat, lng, 1,10,false);
		getProjectByGisAsyncTask.setGetProjectListByGisListener(NearMapActivity.this);
		getProjectByGisAsyncTask.execute((Void) null);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	
	}

	@Override
	public void getProjectByGisResult(ArrayList<M_Project> tempmProjects) {
		// 加载失败时回调传入null
		if (tempmProjects != null) {
			initOverlay(tempmProjects);
		}
		
	}

	
}
