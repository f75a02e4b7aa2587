/*
 * A LinearLayout that holds one Baidu MapView, opened at zoom 18 with zoom and scroll gestures
 * off, and marks a single project on it. initOverlay centres the map on the project's coordinates.
 * It then adds a marker whose icon is a bitmap drawn from an inflated label layout showing the
 * shortened name and the price. The project is stored in the marker's extra Bundle under
 * "m_Project", so a marker-click handler can read it back. getbMapView hands the inner MapView to
 * the host.
 */
package com.selletix.usli.project.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.selletix.usli.R;
import com.selletix.usli.model.M_LngLat;
import com.selletix.usli.model.M_ProjectInfo;

@SuppressLint("InflateParams") 
public class BaiduMapView extends LinearLayout{
	
	/**
	 * mapview 地图主控件
	 */
	private MapView bMapView;

	/**
	 * 地图对象
	 */
	BaiduMap mBaiduMap;

	private LayoutInflater mInflater;

	/**
	 * 定位图层显示方式
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode;
	
	@SuppressLint("InflateParams") 
	public BaiduMapView(Context context) {
		super(context);
		mInflater=LayoutInflater.from(context);
		// Zoom 18 goes in through BaiduMapOptions, so the MapView is created at that level rather
		// than zoomed after it is built.
		MapStatus mapStatus =new MapStatus.Builder().zoom(18.0f).build();
		BaiduMapOptions baiduMapOptions=new BaiduMapOptions();
		baiduMapOptions.zoomControlsEnabled(false);
		baiduMapOptions.scaleControlEnabled(false);
		baiduMapOptions.mapStatus(mapStatus);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		//定位图层显示方式  
		this.mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		bMapView = new MapView(context,baiduMapOptions);
		bMapView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		mBaiduMap=bMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// With zoom and scroll gestures off, the user cannot move the map; only initOverlay's
		// animateMapStatus changes what is shown.
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(false);
		addView(bMapView);
	}
	/**
	 * Clears every overlay first, so repeated calls keep only one marker. If the latitude or the
	 * longitude is null, the map is left empty and is not moved.
	 */
	public void initOverlay(M_ProjectInfo m_Project) {
		mBaiduMap.clear();
		//定义地图状态 
		M_LngLat m_LngLat=m_Project.getLngLat();
		if(m_LngLat.getLat()!=null&&m_LngLat.getLng()!=null){
		// The latitude and longitude are strings. A non-numeric value throws
		// NumberFormatException.
		LatLng cenpt = new LatLng(Double.parseDouble(m_LngLat.getLat()),Double.parseDouble(m_LngLat.getLng()));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
		mBaiduMap.animateMapStatus(u);
         
		//定制小区中心点自定义图标 
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
		mCurrentMode, true, BitmapDescriptorFactory
		.fromResource(R.drawable.transparent)));
		// The label layout is inflated with no parent and is never attached to the screen; it
		// exists only to be drawn into a bitmap.
		View view = mInflater.inflate(R.layout.map_define_view, null);
		TextView addressText = (TextView) view.findViewById(R.id.address);
		TextView priceText = (TextView) view.findViewById(R.id.price);		
		String address=m_Project.getProjectName();
		// Names longer than 10 characters keep their first 10 and get "……"; a 12-character name
		// becomes 10 characters plus the ellipsis. A null name throws NullPointerException here.
		if(address.length()>10){
			address=address.substring(0, 10)+"……";
		}
		addressText.setText(address);
		// Concatenating with "" turns the price into text whatever its type.
		priceText.setText(m_Project.getProjectPrice()+"");	
		// The marker icon is a snapshot, so later changes to the label view do not reach the
		// marker.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));
		//在地图上标注图标
		OverlayOptions option = new MarkerOptions().position(cenpt).icon(bitmap);
		Marker marker=(Marker) mBaiduMap.addOverlay(option);
		Bundle bundle = new Bundle();
		// The key "m_Project" must match the key a click listener reads back; putSerializable
		// compiles only because M_ProjectInfo is Serializable.
		bundle.putSerializable("m_Project", m_Project);
		marker.setExtraInfo(bundle);
		}
	}
	 /**
	    * 把一个View对象转化为一个bitmap位图对象
	    * @param addViewContent
	    * @return 
	     */
		private Bitmap getViewBitmap(View addViewContent) {

		    // A detached view has no size, so it is measured and laid out before its drawing cache
		    // is built.
		    addViewContent.setDrawingCacheEnabled(true);

		    // UNSPECIFIED on both axes lets the label take its natural content width and height.
		    addViewContent.measure(
		            MeasureSpec.makeMeasureSpec(0,
		            MeasureSpec.UNSPECIFIED),
		            MeasureSpec.makeMeasureSpec(0,
		            MeasureSpec.UNSPECIFIED));

		    // Layout at the origin with the measured size gives the view the bounds that the
		    // drawing cache renders.
		    addViewContent.layout(0, 0,
		            addViewContent.getMeasuredWidth(),
		            addViewContent.getMeasuredHeight());

		    addViewContent.buildDrawingCache();
		    Bitmap cacheBitmap = addViewContent.getDrawingCache();
		    // Bitmap.createBitmap makes a separate bitmap from the drawing cache, which stays
		    // owned by the view.
		    return Bitmap.createBitmap(cacheBitmap);
		}
		public MapView getbMapView() {
			return bMapView;
		}
}
