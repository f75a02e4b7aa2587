/*
 * Starts and stops the application's shared Baidu LocationClient through one eagerly created
 * instance. Each start applies options with GPS enabled and a five-second scan interval.
 */
package com.selletix.usli.project.map;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selletix.usli.UsliApplication;

/**
 * 定位：启动、停止应用的 LocationClient；定位结果由 UsliApplication.MyLocationListener 存入
 * UsliApplication.baselocation
 */
public class GetLocationUtil {
	private static final int SCAN_SPAN = 5000;// 定位间隔(毫秒)
	private static GetLocationUtil instance = new GetLocationUtil();

	public static GetLocationUtil getInstance() {
		return instance;
	}

	public void startLoc() {
		LocationClient client = UsliApplication.mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setScanSpan(SCAN_SPAN);
		// The options are set again on every start, and the same shared client is reused each
		// time.
		client.setLocOption(option);
		client.start();
	}

	public void stopLoc() {
		UsliApplication.mLocationClient.stop();
	}
}
