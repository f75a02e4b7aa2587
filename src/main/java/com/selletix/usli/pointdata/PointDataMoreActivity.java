/*
 * Loads a local chart page into a WebView and fills its six ranking tables with data fetched from
 * three server URLs. When the page finishes, a worker thread fetches project, area and plate data
 * in turn. It keeps each response that passes its error checks in one of three string fields and,
 * after each fetch, posts message 6, 7 or 8 to mHandler. The handler, on the main thread, runs
 * JavaScript that sets two elements' innerHTML by calling back into this activity as "android".
 * Those callbacks turn the stored JSON into HTML rows, one table for non-negative changes and one
 * for negative.
 */
package com.selletix.usli.pointdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.BaseActivity;
import com.selletix.usli.R;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointDataMoreActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the most recently started fetch thread; a new one is assigned on every finished page
	 * load.
	 */
	private Thread mThread;
	private WebView webview = null;

	/**
	 * Raw JSON for each chart, written by the fetch thread and read on the main thread and by the
	 * JavaScript callbacks. Each stays null until a fetch succeeds, and a failed later fetch
	 * leaves the earlier value in place.
	 */
	String projectRateChartsrc = null;
	String areaRateChartsrc = null;
	String plateRateChartsrc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_data_more);

		initBtnHome();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_content)).setText("");
		webview = (WebView) findViewById(R.id.content);
		webview.requestFocusFromTouch();
		// JavaScript is needed both for the page's own scripts and for the javascript: URLs the
		// handler loads.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false); // 不支援縮放
		webview.getSettings().setBuiltInZoomControls(false); // 不出現縮放工具
		webview.getSettings().setUseWideViewPort(true); // 使用寬視口
		webview.getSettings().setLoadWithOverviewMode(true);

		/**
		 * setCacheMode： LOAD_CACHE_ONLY: 只用本地緩存
		 * LOAD_DEFAULT:根據cache-control決定是否從網絡上取數據。
		 * LOAD_NO_CACHE：不使用緩存，只從網絡獲取數據。 LOAD_CACHE_ELSE_NETWORK,：只要本地有，無論是否過期，或者no-cache，都使用緩存中的數據。
		 * 不管什麼模式下，WebView訪問網絡都要聲明
		 */
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The fetch starts from onPageFinished of the client set below, so the target elements
		// exist by the time the handler writes into them.
		webview.loadUrl("file:///android_asset/chart/rank.html");
		webview.setWebChromeClient(new WebChromeClient());
		
		// Exposes this activity's @JavascriptInterface methods to page scripts as the global
		// object android, which the handler's javascript: URLs call.
		webview.addJavascriptInterface(this, "android");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation stays in this WebView except URLs containing "tel:". For those
				// the method returns true without loading anything, so they are dropped.
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            
	            // This runs on every finished page load, so each load starts a fresh fetch of all
	            // three charts.
	            GetProjectRateChartThread projectRateThread = new GetProjectRateChartThread();
				mThread = new Thread(projectRateThread);
				mThread.start();
	        }
			
			
		});
		
		
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		}
	}
	
	//@JavascriptInterface 是一个注解 为 javascript 暴露 java接口标记
	@JavascriptInterface 
	public String getProjectRateChartHTML() {
		// For the same stored JSON, the plain getter returns the rows with a non-negative change
		// and the "2" getter the negative ones. The area and plate pairs below split the same way.
		return getTableHTML(projectRateChartsrc);
		
	}
	
	@JavascriptInterface 
	public String getProjectRateChartHTML2() {
		return getTableHTML2(projectRateChartsrc);
	}
	
	@JavascriptInterface 
	public String getAreaRateChartHTML() {
		return getTableHTML(areaRateChartsrc);
		
	}
	
	@JavascriptInterface 
	public String getAreaRateChartHTML2() {
		return getTableHTML2(areaRateChartsrc);
	}
	
	@JavascriptInterface 
	public String getPlateRateChartHTML() {
		return getTableHTML(plateRateChartsrc);
		
	}
	
	@JavascriptInterface 
	public String getPlateRateChartHTML2() {
		return getTableHTML2(plateRateChartsrc);
	}
	
	
	/**
	 * Parses src as an object with an XAxis array of names and a Series array whose first three
	 * entries each hold a Data array aligned with XAxis. Entry 0 fills {{last}}, entry 1 fills
	 * {{current}}, and entry 2 fills {{margin}} and decides whether the row is kept. Only rows
	 * whose entry 2 value is at or above zero are kept, numbered from 1 in the order kept. For
	 * values [1.5, -2, 0], rows 0 and 2 get positions 1 and 2.
	 */
	private String getTableHTML(String src) {
		StringBuilder res = new StringBuilder();
		String template;
		try {
			// The template is read from assets on every call and filled by plain text replacement.
			// Names and margins are HTML-escaped, and the two counts are printed as integers via
			// getInt.
			template = getTemplate("chart/cell.mustache");
			JSONObject object = new JSONObject(src);
			JSONArray xAxisArray = object.getJSONArray("XAxis");
			JSONArray preMonth = object.getJSONArray("Series").getJSONObject(0)
					.getJSONArray("Data");
			JSONArray currentMonth = object.getJSONArray("Series")
					.getJSONObject(1).getJSONArray("Data");
			JSONArray wave = object.getJSONArray("Series").getJSONObject(2)
					.getJSONArray("Data");
			int index = 0;
			res.append("<table>");
			for (int i = 0; i < xAxisArray.length(); i++) {
				if (wave.getDouble(i) >= 0) {
					index++;
					String s = template.replace("{{trend}}", "up")
							.replace("{{position}}", index + "")
							.replace("{{name}}", TextUtils.htmlEncode(xAxisArray.getString(i)))
							.replace("{{last}}", preMonth.getInt(i) + "")
							.replace("{{current}}", currentMonth.getInt(i) + "")
							.replace("{{margin}}", TextUtils.htmlEncode(wave.getString(i)));
					res.append(s + "\n");
				}
			}
			res.append("</table>");
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res.toString();
	}

	/**
	 * Mirrors getTableHTML but keeps only rows whose change is below zero, marked "down". For
	 * [1.5, -2, 0] only row 1 is kept, at position 1. Zero goes to the up table, so each row lands
	 * in exactly one of the two.
	 */
	private String getTableHTML2(String src) {
		StringBuilder res = new StringBuilder();
		String template;
		try {
			template = getTemplate("chart/cell.mustache");
			JSONObject object = new JSONObject(src);
			JSONArray xAxisArray = object.getJSONArray("XAxis");
			JSONArray preMonth = object.getJSONArray("Series").getJSONObject(0)
					.getJSONArray("Data");
			JSONArray currentMonth = object.getJSONArray("Series")
					.getJSONObject(1).getJSONArray("Data");
			JSONArray wave = object.getJSONArray("Series").getJSONObject(2)
					.getJSONArray("Data");
			int index = 0;
			res.append("<table>");
			for (int i = 0; i < xAxisArray.length(); i++) {
				if (wave.getDouble(i) < 0) {
					index++;
					String s = template.replace("{{trend}}", "down")
							.replace("{{position}}", index + "")
							.replace("{{name}}", TextUtils.htmlEncode(xAxisArray.getString(i)))
							.replace("{{last}}", preMonth.getInt(i) + "")
							.replace("{{current}}", currentMonth.getInt(i) + "")
							.replace("{{margin}}", TextUtils.htmlEncode(wave.getString(i)));
					res.append(s + "\n");
				}
			}
			res.append("</table>");
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res.toString();
	}

	/**
	 * Reads an asset as text, joining its lines with a carriage return instead of their original
	 * line endings, so the result also ends with one.
	 */
	private String getTemplate(String path) throws IOException {
		InputStream is = getResources().getAssets().open(path);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = br.readLine()) != null) {
			sb.append(line + "\r");
		}
		br.close();

		return sb.toString();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so with the
	 * no-argument constructor its messages are handled there, where the WebView may be touched.
	 * Each case loads its two javascript: URLs only if its JSON was stored, so a failed fetch
	 * leaves those page elements as they were.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 6:
				if (projectRateChartsrc != null) {
					webview.loadUrl("javascript:document.getElementById('estate-up-content').innerHTML=android.getProjectRateChartHTML();");
					webview.loadUrl("javascript:document.getElementById('estate-down-content').innerHTML=android.getProjectRateChartHTML2();");
				}
				break;
				
			case 7:
				if (areaRateChartsrc != null) {
					webview.loadUrl("javascript:document.getElementById('district-up-content').innerHTML=android.getAreaRateChartHTML();");
					webview.loadUrl("javascript:document.getElementById('district-down-content').innerHTML=android.getAreaRateChartHTML2();");
				}
				break;
				
			case 8:
				if (plateRateChartsrc != null) {
					webview.loadUrl("javascript:document.getElementById('plate-up-content').innerHTML=android.getPlateRateChartHTML();");
					webview.loadUrl("javascript:document.getElementById('plate-down-content').innerHTML=android.getPlateRateChartHTML2();");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Performs the three fetches in a fixed order on a worker thread. Each step classifies the
	 * response by substring checks: server-unavailable text, then an exception payload, then an
	 * IsSuccess false result, then an empty body or empty array, and only otherwise stores it. A
	 * message is posted after each step whether or not it succeeded.
	 */
	class GetProjectRateChartThread implements Runnable {

		@Override
		public void run() {
			// Gives this worker thread a looper, which Toast.makeText needs when called off the
			// main thread.
			Looper.prepare();
			Gson gson;

			// 小区涨跌
			String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getprojectratecharturl,
					PointDataMoreActivity.this);

			// A null response shows nothing and leaves the field unchanged, yet message 6 is still
			// sent below.
			if (rv != null) {
				gson = new Gson();
				// A body matching an earlier check never reaches the later ones, so any body
				// containing "ExceptionType" is never stored as data.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(PointDataMoreActivity.this, "服务器异常！",
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson
							.fromJson(rv, M_Exception.class);
					Toast.makeText(PointDataMoreActivity.this,
							mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();

				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					Toast.makeText(PointDataMoreActivity.this, rs.getMsg(),
							Toast.LENGTH_SHORT).show();

				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(PointDataMoreActivity.this, "返回数据为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					projectRateChartsrc = rv;
				}
			}

			Message message = mHandler.obtainMessage();
			message.what = 6;
			mHandler.sendMessage(message);
			// -----------------------------------------------------------------------------------------------
			// 区域涨跌
			rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getarearatecharturl,
					PointDataMoreActivity.this);

			if (rv != null) {
				gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(PointDataMoreActivity.this, "服务器异常！",
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson
							.fromJson(rv, M_Exception.class);
					Toast.makeText(PointDataMoreActivity.this,
							mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();

				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// Unlike the project step, the area and plate steps replace a server message
					// containing the no-token text with a generic retry message before showing it.
					if(rs.getMsg().contains("无token")){
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(PointDataMoreActivity.this, rs.getMsg(),
							Toast.LENGTH_SHORT).show();

				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(PointDataMoreActivity.this, "返回数据为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					areaRateChartsrc = rv;
				}
			}

			message = mHandler.obtainMessage();
			message.what = 7;
			mHandler.sendMessage(message);

			// -----------------------------------------------------------------------------------------------
			// 板块涨跌
			rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getplateratecharturl,
					PointDataMoreActivity.this);

			if (rv != null) {
				gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(PointDataMoreActivity.this, "服务器异常！",
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson
							.fromJson(rv, M_Exception.class);
					Toast.makeText(PointDataMoreActivity.this,
							mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();

				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if(rs.getMsg().contains("无token")){
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(PointDataMoreActivity.this, rs.getMsg(),
							Toast.LENGTH_SHORT).show();
					
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(PointDataMoreActivity.this, "返回数据为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					plateRateChartsrc = rv;
				}
			}

			message = mHandler.obtainMessage();
			message.what = 8;
			mHandler.sendMessage(message);
			
			// -----------------------------------------------------------------------------------------------

			CommonUtil.quitLooperLater();
			// Looper.loop blocks this thread while it runs the message queue, and nothing after it
			// runs until the looper quits, which is why quitLooperLater is called first.
			Looper.loop();
		}

	}
}
