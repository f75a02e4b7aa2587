/*
 * Shows a WebView holding a local chart page and fills it with five server datasets, fetched one
 * at a time. When index.html finishes loading, a worker thread fetches the first dataset, stores
 * its raw JSON and its parsed M_Chart in fields, and posts message 1 to mHandler. The handler asks
 * the page to pull that chart through the "android" JavaScript interface and then starts the next
 * fetch thread, so stages 1 to 5 always run in that order. The @JavascriptInterface getters turn
 * the stored JSON into HTML or script by filling asset templates. The chart fields are written by
 * worker threads and read later by the handler and by the page's calls.
 */
package com.selletix.usli.pointdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.model.M_Chart;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SynProgress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFragment extends Fragment {

	private SynProgress mProgress;
	/**
	 * Holds only the most recently started fetch thread; each stage overwrites it.
	 */
	private Thread mThread;

	/**
	 * For each chart, a non-null M_Chart tells the handler that its fetch succeeded. The paired
	 * raw string is what the getters parse again with org.json.
	 */
	M_Chart projectChart;
	String projectChartStr;
	M_Chart circleChart;
	String circleChartsrc;
	M_Chart cityTradeChart;
	String cityTradeChartsrc;
	M_Chart secondHandCountChart;
	String secondHandCountChartsrc;
	M_Chart secondHandAreaChart;
	String secondHandAreaChartsrc;

	WebView webview;

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public DataFragment() {

	}

	// Kept from onAttach: the fetch threads still toast with it once the screen is left.
	private Activity mactivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mactivity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	String projectRateChartsrc = null;
	String areaRateChartsrc = null;
	String plateRateChartsrc = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is built in code and holds only the WebView.
		RelativeLayout v = new RelativeLayout(getActivity());
		v.removeAllViews();

		webview = new WebView(getActivity());
		webview.requestFocusFromTouch();
		// JavaScript must be on, because the charts are drawn by javascript: URLs and by page
		// calls into the "android" object.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		// Uses cached resources whenever they exist, whatever their expiry, and goes to the
		// network only on a cache miss.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.loadUrl("file:///android_asset/chart/index.html");
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.setWebChromeClient(new WebChromeClient());
		// Exposes this fragment to page scripts as "android". Only methods marked
		// @JavascriptInterface are callable from the page.
		webview.addJavascriptInterface(this, "android");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// rank.html opens PointDataMoreActivity; this WebView keeps the charts.
				if (url.endsWith("chart/rank.html")) {
					Intent intent = new Intent(getActivity(),
							PointDataMoreActivity.class);
					startActivity(intent);
				} else
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from handling the URL itself, so any navigation
				// is only what the branches above do.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Charts are loaded one after another, starting once the page is ready
				if (url.endsWith("chart/index.html")) {
					// Every finished load of index.html starts a new chain at stage one, so a
					// reload fetches all five datasets again.
					ProjectRateThread projectRateThread = new ProjectRateThread();
					mThread = new Thread(projectRateThread);
					mThread.start();
				}
			}
		});

		v.addView(webview);

		return v;
	}

	/**
	 * Called from page script after the handler's stage 1 injects its result into #top-rank. The
	 * rows are built from cell.mustache: first every rising entry, numbered from 1, then every
	 * falling entry, numbered from 1 again. For example, a change series of [2.5, -1, 0] gives up
	 * rows for items 0 and 2 (positions 1 and 2) and a down row for item 1 (position 1). On a read
	 * or JSON error, the rows built so far are returned, possibly none.
	 */
	@JavascriptInterface
	public String getProjectChartStr() {
		StringBuilder res = new StringBuilder();
		try {
			String template = getTemplate("chart/cell.mustache");

			// Series must have at least three entries: previous values, current values, and the
			// change. Each is indexed in step with XAxis.
			JSONObject object = new JSONObject(projectChartStr);

			JSONArray xAxisArray = object.getJSONArray("XAxis");
			JSONArray preMonth = object.getJSONArray("Series").getJSONObject(0)
					.getJSONArray("Data");
			JSONArray currentMonth = object.getJSONArray("Series")
					.getJSONObject(1).getJSONArray("Data");
			JSONArray wave = object.getJSONArray("Series").getJSONObject(2)
					.getJSONArray("Data");

			// 升
			int index = 0;
			// A change of zero counts as rising.
			for (int i = 0; i < xAxisArray.length(); i++) {
				if (wave.getDouble(i) < 0)
					continue;

				index++;
				// String.replace swaps every occurrence of a placeholder. Name and margin are
				// HTML-encoded because the result goes into innerHTML. getInt keeps only the
				// integer part of the last and current values.
				String s = template.replace("{{trend}}", "up")
						.replace("{{position}}", index + "")
						.replace("{{name}}", TextUtils.htmlEncode(xAxisArray.getString(i)))
						.replace("{{last}}", preMonth.getInt(i) + "")
						.replace("{{current}}", currentMonth.getInt(i) + "")
						.replace("{{margin}}", TextUtils.htmlEncode(wave.getString(i)));
				res.append(s + "\n");
			}

			// 降
			index = 0;
			// Only strictly negative changes land here, so each entry appears exactly once across
			// the two loops.
			for (int i = 0; i < xAxisArray.length(); i++) {
				if (wave.getDouble(i) >= 0)
					continue;

				index++;
				String s = template.replace("{{trend}}", "down")
						.replace("{{position}}", index + "")
						.replace("{{name}}", TextUtils.htmlEncode(xAxisArray.getString(i)))
						.replace("{{last}}", preMonth.getInt(i) + "")
						.replace("{{current}}", currentMonth.getInt(i) + "")
						.replace("{{margin}}", TextUtils.htmlEncode(wave.getString(i)));
				res.append(s + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res.toString();
	}

	/**
	 * Returns script that the page evals. The XAxis array and the first series' Data array are
	 * pasted in as JSON text. If the asset can't be read the result is empty; if the JSON fails to
	 * parse, the template comes back with its placeholders unfilled.
	 */
	@JavascriptInterface
	public String getCircleChartStr() {
		String template = "";
		try {
			template = getTemplate("chart/circle.js.mustache");
			JSONObject object = new JSONObject(circleChartsrc);
			template = template.replace("{{xAxis}}", object.getJSONArray("XAxis").toString());
			template = template.replace(
					"{{values}}",
					object.getJSONArray("Series").getJSONObject(0)
							.getJSONArray("Data").toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Same filling as the circle chart, using the city-trend template and the first series.
	 */
	@JavascriptInterface
	public String getCityTradeChartStr() {
		String template = "";
		try {
			template = getTemplate("chart/city-trend.js.mustache");
			JSONObject object = new JSONObject(cityTradeChartsrc);
			template = template.replace("{{xAxis}}", object.getJSONArray("XAxis").toString());
			template = template.replace("{{values}}", object.getJSONArray("Series")
					.getJSONObject(0).getJSONArray("Data").toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Fills two data placeholders from the first and second series, so the response must carry at
	 * least two series.
	 */
	@JavascriptInterface
	public String getSecondHandCountChartStr() {
		String template = "";
		try {
			template = getTemplate("chart/second-hand.js.mustache");
			JSONObject object = new JSONObject(secondHandCountChartsrc);
			template = template.replace("{{xAxis}}", object.getJSONArray("XAxis").toString());
			template = template
					.replace(
							"{{data1}}",
							object.getJSONArray("Series").getJSONObject(0)
									.getJSONArray("Data").toString());
			template = template
					.replace(
							"{{data2}}",
							object.getJSONArray("Series").getJSONObject(1)
									.getJSONArray("Data").toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Zips labels with the first series into pairs. For example, XAxis ["A","B"] with Data [1.5,
	 * 2.5] gives [["A",1.5],["B",2.5]], which replaces {{data}}. A Data array shorter than XAxis
	 * throws JSONException, and the template is returned unfilled.
	 */
	@JavascriptInterface
	public String getSecondHandAreaChartStr() {
		String template = "";
		try {
			template = getTemplate("chart/second-hand-area.js.mustache");
			JSONObject object = new JSONObject(secondHandAreaChartsrc);
			JSONArray kvArray = new JSONArray();
			JSONArray labels = object.getJSONArray("XAxis");
			JSONArray values = object.getJSONArray("Series").getJSONObject(0)
					.getJSONArray("Data");

			for (int i = 0; i < labels.length(); i++) {
				JSONArray kv = new JSONArray();
				kv.put(0, labels.getString(i));
				kv.put(1, values.getDouble(i));

				kvArray.put(i, kv);
			}
			template = template.replace("{{data}}", kvArray.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return template;
	}

	/**
	 * Reads an asset line by line and ends each line with "\r", so the original line terminators
	 * are not kept but line breaks still separate the script or HTML lines.
	 */
	private String getTemplate(String path) throws IOException {
		InputStream is = getResources().getAssets().open(path);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		String line;
		StringBuilder sb = new StringBuilder();
		while ((line = br.readLine()) != null) {
			sb.append(line + "\r");
		}
		br.close();

		return sb.toString();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment. Each
	 * message number is one stage: draw that chart if its fetch succeeded, then start the next
	 * fetch. Because of this, a failed stage skips only its own chart. Stage 5 starts nothing,
	 * which ends the chain.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (projectChart != null) {
					// The getter's HTML rows replace the contents of the element with id top-rank.
					webview.loadUrl("javascript:document.getElementById('top-rank').innerHTML=android.getProjectChartStr();");
				}
				CirclePriceThread circlePriceThread = new CirclePriceThread();
				mThread = new Thread(circlePriceThread);
				mThread.start();
			}
				break;
			case 2: {
				if (circleChart != null) {
					// The page evals the script that the getter returns, which draws the chart.
					webview.loadUrl("javascript:eval(android.getCircleChartStr());");

				}
				CityTradeThread cityTradeThread = new CityTradeThread();
				mThread = new Thread(cityTradeThread);
				mThread.start();
			}
				break;
			case 3: {
				if (cityTradeChart != null) {
					webview.loadUrl("javascript:eval(android.getCityTradeChartStr());");
				}
				SecondHandCountThread secondHandCountChartThread = new SecondHandCountThread();
				mThread = new Thread(secondHandCountChartThread);
				mThread.start();
			}
				break;
			case 4: {
				if (secondHandCountChart != null) {
					webview.loadUrl("javascript:eval(android.getSecondHandCountChartStr());");
				}
				SecondHandAreaThread secondhandAreaThread = new SecondHandAreaThread();
				mThread = new Thread(secondhandAreaThread);
				mThread.start();
			}
				break;
			case 5: {
				if (secondHandAreaChart != null) {
					webview.loadUrl("javascript:eval(android.getSecondHandAreaChartStr());");
				}
			}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stage 1 worker. It fetches the project data, shows a toast for any kind of failure, stores
	 * the data on success, and always hands control back to the handler with message 1.
	 */
	class ProjectRateThread implements Runnable {
		@Override
		public void run() {
			// A Looper is needed on this thread because Toast.makeText is called here.
			// Looper.loop() at the end keeps the thread alive after the message is sent, until
			// quitLooperLater ends it.
			Looper.prepare();

			String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.projectratecharturl,
					mactivity);

			// A null response gets no toast here; the stage still posts its message below.
			if (rv == null) {
			} else {
				Gson gson = new Gson();
				// These tests check substrings of the raw text in a fixed order, so the first
				// match wins. A body containing both "ExceptionType" and "\"IsSuccess\":false" is
				// reported through M_Exception.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(mactivity, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(mactivity, mexception.getExceptionMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					Toast.makeText(mactivity, rs.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(mactivity, "返回数据为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Both fields are written before the message below is sent, so the handler and
					// the getter see them together.
					projectChart = gson.fromJson(rv, M_Chart.class);
					projectChartStr = rv;
				}
			}

			// Sent on every path, success or not, so the chain always moves on to stage 2.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

	/**
	 * Stage 2 worker. It runs the same checks as stage 1 on the circle price data and posts
	 * message 2.
	 */
	class CirclePriceThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();

			String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.circlepricecharturl, mactivity);

			if (rv == null) {
			} else {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(mactivity, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(mactivity, mexception.getExceptionMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					Toast.makeText(mactivity, rs.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(mactivity, "返回数据为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					circleChartsrc = rv;
					circleChart = gson.fromJson(rv, M_Chart.class);
				}

			}

			Message message = mHandler.obtainMessage();
			message.what = 2;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

	/**
	 * Stage 3 worker for the city trade data, posting message 3. Unlike stages 1 and 2, it
	 * rewrites some failure messages before showing them.
	 */
	class CityTradeThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();

			String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.citytradecharturl, mactivity);

			if (rv == null) {
			} else {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(mactivity, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(mactivity, mexception.getExceptionMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// A message containing "无token" is replaced by a fixed generic text before it
					// is toasted.
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(mactivity, rs.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(mactivity, "返回数据为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					cityTradeChartsrc = rv;
					cityTradeChart = gson.fromJson(rv, M_Chart.class);
				}
			}

			Message message = mHandler.obtainMessage();
			message.what = 3;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

	/**
	 * Stage 4 worker for the second-hand count data. It applies the same message rewrite as stage
	 * 3 and posts message 4.
	 */
	class SecondHandCountThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();

			String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.secondhandcounturl, mactivity);

			if (rv == null) {
			} else {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(mactivity, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(mactivity, mexception.getExceptionMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(mactivity, rs.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(mactivity, "返回数据为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					secondHandCountChartsrc = rv;
					secondHandCountChart = gson.fromJson(rv, M_Chart.class);
				}
			}

			Message message = mHandler.obtainMessage();
			message.what = 4;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

	/**
	 * Final stage worker for the second-hand area data. Its message 5 only draws the chart and
	 * starts no further thread.
	 */
	class SecondHandAreaThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();

			String rv = NetgsonHelper.getIsFromUrl(true, NetgsonHelper.secondhandareaurl, mactivity);

			if (rv == null) {
			} else {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(mactivity, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(mactivity, mexception.getExceptionMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(mactivity, rs.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(mactivity, "返回数据为空！", Toast.LENGTH_SHORT)
							.show();
				} else {
					secondHandAreaChartsrc = rv;
					secondHandAreaChart = gson.fromJson(rv, M_Chart.class);
				}
			}

			// After this message the handler starts no further fetch, so the chain ends here.
			Message message = mHandler.obtainMessage();
			message.what = 5;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

}
