/*
 * Launch screen that prepares shared state, checks the server version, then moves on to
 * FragmentChangeActivity. onCreate records the WebView user agent for NetgsonHelper, hands a
 * handler to SPHelper.dealToken and starts location updates. Any message reaching that handler
 * launches GetVersionAsyncTask, whose result decides between going straight on and showing an
 * update dialog. Location updates are stopped again in onDestroy.
 */
package com.selletix.usli;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.selletix.usli.model.M_Version;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.project.map.GetLocationUtil;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;

/**
 * 开屏页
 * 
 */
public class SplashScreenActivity extends InstrumentedActivity implements GetVersionAsyncTask.GetVersionListener{

	private SPHelper iSPHelper = null;
	
	private boolean focusUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		// 检查网络状态
		if (!CommonUtil.isValidNetwork(this)) 
		{
			// A missing network only triggers a toast; startup continues and the version request
			// later reports its own failure.
			Toast.makeText(this, R.string.networkinfo_not_available, Toast.LENGTH_SHORT).show();
		}
		WebView webview = (WebView) findViewById(R.id.user_agent);
		WebSettings settings = webview.getSettings();
		// The user agent comes from a WebView in the splash layout and is stored in a static
		// field, so later NetgsonHelper requests can send it.
		NetgsonHelper.userAgent = settings.getUserAgentString();
		
		if (iSPHelper == null) {
			iSPHelper = SPHelper.getInstance(this);
		}
		
		iSPHelper.dealToken(handler);
		GetLocationUtil.getInstance().startLoc();
	}
	
	/**
	 * Any message, whatever its what field, starts the version check, so repeated messages start
	 * repeated requests.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getVersion();
		}
		
	};
	
	private void getVersion(){
		GetVersionAsyncTask getVersionAsyncTask = new GetVersionAsyncTask(this);
		getVersionAsyncTask.setGetVersionListener(this);
		getVersionAsyncTask.execute((Void) null);
	}

	@Override
	public void getVersionResult(M_Version m_Version) {
		if (m_Version != null) {
			// A null, empty or literal "null" version means no update information, so startup
			// continues.
			if(m_Version.getVersion() == null || m_Version.getVersion().length() ==0 || m_Version.getVersion().equals("null"))
			{
				loading();
			}
			else
			{
				String serverVersion = m_Version.getVersion();
				String currentVersion = CommonUtil.getVersionName(this);
				focusUpdate = m_Version.isForcedUpdate();
				// Versions are compared as plain strings: server "1.2.0" against local "1.2"
				// counts as different and shows the dialog, whichever is newer.
				if(!serverVersion.equals(currentVersion)){
					showDialog(this, m_Version);
					return;
				}
				loading();
			}
		} else {
			loading();
		}
	}
	
	private void loading() {
		// Waits 800 ms on the main thread, then opens the main screen with CLEAR_TOP and finishes
		// the splash so back does not return to it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(SplashScreenActivity.this,
						FragmentChangeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}, 800);
	}
	
	@SuppressLint("NewApi") 
	private void showDialog(Context context, final M_Version m_Version){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the user must pick update or cancel; with a forced update, cancelling
		// closes the splash instead of continuing.
		builder.setCancelable(false);
		builder.setTitle("提示");
        builder.setMessage(m_Version.getMemo());
        builder.setPositiveButton("更新",new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int whichButton) {
        		UpdateUtils updateUtils = new UpdateUtils(SplashScreenActivity.this, m_Version.getUpdateUrl());
        		// Cancelling the download follows the same forced-update rule as the dialog's
        		// cancel button.
        		updateUtils.setDownlaodListener(new UpdateUtils.DownloadListener(){
					@Override
					public void downloadCancel() {
						if(focusUpdate){
							finish();
						}else{
							loading();
						}						
					}            		
            	});
            	updateUtils.showDownloadDialog();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(focusUpdate){
					finish();
				}else{
					loading();
				}	
				dialog.dismiss();
			}
		});
        builder.show();  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GetLocationUtil.getInstance().stopLoc();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
