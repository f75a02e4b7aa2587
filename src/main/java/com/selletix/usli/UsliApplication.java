/*
 * Sets up the whole process. onCreate reads the device ID and registers it as a push tag, then
 * starts the map SDK, image loader, SDK error receiver, location client and crash handler, and
 * creates the image cache directory. One ordering matters: mInstance is assigned before
 * initEngineManager, whose failure toast reaches the context through getInstance. Results live in
 * static fields, such as the latest location in baselocation and one shared progress dialog that
 * startProgressDialog replaces and stopProgressDialog dismisses. Any screen can read or drive them
 * through the class.
 */
package com.selletix.usli;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.selletix.usli.project.map.GetLocationUtil;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.view.CustomProgressDialog;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsliApplication extends Application {
	public static LocationClient mLocationClient;
	public static CustomProgressDialog progressDialog;
	public static BDLocation baselocation;
	public static boolean DEBUG = false;
	private static UsliApplication mInstance = null;
	public BMapManager mBMapManager = null;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	// 手机震动
	public Vibrator mVibrator;
	private SDKReceiver mReceiver;

	public static String IMEI = ""; // Device IMEI
	/**
	 * 20 * 1000 gives 20000 milliseconds.
	 */
	public static final int CONNECTOUT_TIME = 20 * 1000;// 链接超时停留时间20秒

	/**
	 * Evaluated once when the class loads: the external storage root followed by "/USLI/".
	 * IMAGE_CACHE_DIR nests under it.
	 */
	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory() + "/USLI/";
	public static final String IMAGE_CACHE_DIR = ROOT_DIR + "imageCache/";

	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		// init runs even when the manager already existed, so repeated calls re-initialize the
		// same instance. A false result only shows a toast and leaves mBMapManager set.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(
					UsliApplication.getInstance().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 
	 * create director : IMAGE_CACHE_DIR
	 */
	public void initDirs() {

		// mkdirs also creates ROOT_DIR when it is missing, since IMAGE_CACHE_DIR is nested inside
		// it.
		if (!new File(IMAGE_CACHE_DIR).exists()) {
			new File(IMAGE_CACHE_DIR).mkdirs();
		}
	}

	/**
	 * 启动进度条
	 */
	public static CustomProgressDialog startProgressDialog(Context context) {
		// Each call builds a new dialog for the given context and overwrites the static field, so
		// stopProgressDialog can close only the most recent dialog.
		initLoadingDialog(context);
		if (null != progressDialog) {
			progressDialog.show();
		}

		return progressDialog;
	}

	/**
	 * //检查Activity栈否存在该活动，同时只能是最上层的Activity
	 */
	public static boolean isActivityRunning(Context mContext,
			String activityClassName) {
		boolean isFind = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested, so the check compares just its top
		// activity. activityClassName must be the fully qualified name that
		// ComponentName.getClassName returns, e.g. "com.selletix.usli.home.AreaListActivity".
		List<ActivityManager.RunningTaskInfo> info = activityManager
				.getRunningTasks(1);
		if (info != null && info.size() > 0) {
			ComponentName component = info.get(0).topActivity;
			if (activityClassName.equals(component.getClassName())) {
				isFind = true;
			}
		}

		return isFind;
	}

	/*
	 * 关闭进度条
	 */
	public static void stopProgressDialog() {
		// Does nothing when no dialog has been created yet or the current one is already hidden.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static void initLoadingDialog(Context context) {
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.setMessage("");
	}

	public static UsliApplication getInstance() {
		// Null until onCreate reaches the assignment to mInstance.
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // IMEI is read first because the push tag set built below contains it.
        IMEI = tm.getDeviceId();
		
		JPushInterface.setDebugMode(DEBUG);
		JPushInterface.init(this);
		Set<String> strs = new HashSet<String>();
		strs.add(IMEI);
		// This empty callback discards the result code and the returned tags.
		JPushInterface.setTags(getApplicationContext(), strs, new TagAliasCallback(){
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {}
		});
		
		mInstance = this;
		// The map SDK is initialized with the application context before the map manager and
		// location client below are created.
		SDKInitializer.initialize(getApplicationContext());
		initEngineManager(this);
		// 加载图片
		initImageLoader(getApplicationContext());
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Only these two SDK actions are registered, matching the two branches in
		// SDKReceiver.onReceive.
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		GetLocationUtil.getInstance().startLoc();
		// The crash handler is installed only when DEBUG is false. The same flag sets push debug
		// logging above.
		if (!DEBUG) {
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}
		initDirs();
		CommonUtil.gc();
	}

	public static void initImageLoader(Context context) {
		// LIFO processing loads the most recently requested images first. Only one size per image
		// URI is kept in the memory cache, and disk cache files are named by the MD5 hash of the
		// URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 注：同时使用SDK各种功能时，只需要初始化一次即可，传入ApplicationContext即可。
	 * 
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetPermissionState(int iError) {
			// Zero means the permission check passed. Any other code appears in a long toast with
			// its value appended.
			if (iError != 0) {
				Toast.makeText(
						UsliApplication.getInstance().getApplicationContext(),
						"请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: "
								+ iError, Toast.LENGTH_LONG).show();
			}
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix overwrites the static field, so readers see only the latest location, and
			// null before the first fix arrives.
			baselocation = location;
		}
	}

	public class SDKReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
				Toast.makeText(UsliApplication.this.getApplicationContext(),
						"百度地图Key验证错误", Toast.LENGTH_SHORT).show();
			} else if (action
					.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
				Toast.makeText(UsliApplication.this.getApplicationContext(),
						"网络出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
