/*
 * Shows a banner gallery of adverts above a paged, pull-to-refresh list of opinion items, and
 * opens a web page when either one is tapped. When the activity is created, a progress dialog
 * appears and a worker thread fetches the adverts. That thread's message 1 to mHandler fills the
 * gallery, starts a five-second rotation and begins loading the first opinion page. Each opinion
 * fetch runs on its own worker thread, stores its result in opinionData and sends message 2, which
 * dismisses the dialog and either creates the list adapter or appends to it. The page counter, the
 * adapter, imageData and opinionData are shared between the worker threads and the handler.
 */
package com.selletix.usli.pointdata;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.R;
import com.selletix.usli.WebViewActivity;
import com.selletix.usli.model.M_Advertising;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Opinion;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.ImageGallery;
import com.selletix.usli.util.SynProgress;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshBase.OnRefreshListener;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class PointFragment extends Fragment implements
		OnItemSelectedListener, OnItemClickListener {
	private PointListAdapter pointAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private ListView pointList;
	private Activity mactivity;
	private ImageGallery imageList;
	private LinearLayout iconLayout; // 保存轮换图标
	private ImageView[] iconViews; // 表示滚动图标集
	/**
	 * Set once the rotation callback has been posted, so a later call to setImageRotation never
	 * starts a second chain of callbacks; it is never reset to false.
	 */
	private boolean isRunImg = false;// 图片轮换标志
	private SynProgress mProgress;
	private Thread mThread;
	/**
	 * Holds M_Advertising objects put directly into the array and read back by position with opt
	 * and a cast; it stays null until an advert reply parses.
	 */
	private JSONArray imageData;
	/**
	 * Result of the latest opinion fetch: null when the fetch failed or was rejected, an empty
	 * list for a "[]" or empty reply, otherwise the parsed page.
	 */
	private List<M_Opinion> opinionData = new ArrayList<M_Opinion>();
	/**
	 * page is the next page number to request; pageNum is the page size and also the row count
	 * that signals more pages may exist.
	 */
	private int page = 1, pageNum = 10;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for building intents, toasts, dialogs and the density lookup, since the worker
		// threads use it too.
		this.mactivity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pullToRefreshListView = (PullToRefreshListView) getView().findViewById(
				R.id.point_list);
		imageList = (ImageGallery) getView().findViewById(R.id.point_image_list);
		imageList.setOnItemSelectedListener(this);
		imageList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps before any adverts have loaded do nothing.
				if (imageData != null) {
					M_Advertising obj = (M_Advertising) imageData.opt(position);
					TopAdCheckAction(obj.getUrl());
				}
			}
		});
		iconLayout = (LinearLayout) getView().findViewById(
				R.id.point_image_icon_layout);
		pullToRefreshListView
		.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and drops the adapter, so message 2 builds a new
				// adapter instead of appending to the old rows.
				page = 1;
				pointAdapter = null;
				loadPointData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Requests the current page value, which message 2 has already moved past the last
				// full page.
				loadPointData();
			}
		});
		// More pages load by scrolling to the end rather than by a pull-up gesture.
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setDividerDrawable(getResources().getDrawable(
				R.drawable.light_gray));
		pointList = pullToRefreshListView.getRefreshableView();
		pointList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long l) {
				M_Opinion result = (M_Opinion) adapterview.getAdapter().getItem(
						position);
				String url = result.getUrl();
				String title = result.getTitle();
				Intent intent = new Intent(mactivity, WebViewActivity.class);
				// Opinion pages open with type 2 and a title, whereas advert links use type 1
				// without one.
				intent.putExtra("type", 2);
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		// Adverts load first; the first opinion page is requested only after message 1 arrives.
		loadData();
	}

	/**
	 * Resets paging, shows the dialog that message 2 dismisses, and starts the advert thread;
	 * mThread keeps only the most recently started worker.
	 */
	private void loadData() {
		page = 1;
		pointAdapter = null;
		mProgress = new SynProgress(mactivity);
		mProgress.setMessage("加载中");
		mProgress.show();
		AdvertisingThread advertisingThread = new AdvertisingThread();
		mThread = new Thread(advertisingThread);
		mThread.start();
	}

	private void TopAdCheckAction(String url) {
		// A null or empty url leaves the tap with no effect.
		if (url == null || url.equals("")) {
		} else {
			Intent intent = new Intent(mactivity, WebViewActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * 每5秒轮换一次imageList的图片
	 */
	private void setImageRotation() {
		// The runnable reposts itself every 5000 ms and wraps around: with 3 adverts it selects 1,
		// 2, then 0. After an exception it selects 0 and stops reposting.
		if (isRunImg == false) {
			imageList.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isRunImg == true) {
						// 取得图片数量
						int count = imageList.getCount();
						try {
							// 选择下一张图片，达到轮换效果
							int i = imageList.getSelectedItemPosition() + 1;
							if (i >= count)
								i = 0;

							imageList.setSelection(i);
							imageList.postDelayed(this, 5000);
						} catch (Exception e) {
							imageList.setSelection(0);
							e.printStackTrace();
						}
					}
				}
			}, 5000);
			// Set after posting; the first run, 5 seconds later, sees true and proceeds.
			isRunImg = true;
		}
	}

	/**
	 * 设置ImageList的Data
	 */
	private void setImageData() {
		// Missing or empty advert data leaves the gallery without an adapter or rotation.
		if (imageData != null && imageData.length() > 0) {
			ImageListAdapter adapter = new ImageListAdapter(mactivity,
					imageData);
			imageList.setAdapter(adapter);
			// 初始化队列图标控件 (before the selection, whose callback marks a dot and can run at once)
			initIconView();
			// 默认选中0
			imageList.setSelection(0);
			// 开始图片轮换
			setImageRotation();
		}
	}

	private void initIconView() {
		// 清除视图
		iconLayout.removeAllViews();
		// One dot per advert, each 6 by 6 density units with 2 on each side; at density 2.0 that
		// is 12 px square with 4 px margins.
		iconViews = new ImageView[imageData.length()];
		for (int i = 0; i < imageData.length(); i++) {
			ImageView icon = new ImageView(mactivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (6 * getDensity(mactivity)),
					(int) (6 * getDensity(mactivity)));
			params.setMargins((int) (2 * getDensity(mactivity)), 0,
					(int) (2 * getDensity(mactivity)), 0);
			icon.setLayoutParams(params);
			icon.setImageResource(R.drawable.home_icon_page2);
			iconViews[i] = icon;
			iconLayout.addView(icon);
		}
		// All dots start with the selected drawable, so this call corrects every dot except the
		// current one.
		changeIcon(imageList.getSelectedItemPosition());
	}

	/**
	 * A position outside the array leaves every dot unselected.
	 */
	private void changeIcon(int position) {
		for (int i = 0; i < iconViews.length; i++) {
			if (i == position) {
				iconViews[i].setImageResource(R.drawable.home_icon_page2);
			} else {
				iconViews[i].setImageResource(R.drawable.home_icon_page1);
			}
		}
	}

	/**
	 * Reads the metrics of the activity's default display afresh on each call.
	 */
	public static float getDensity(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_point, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Fires for both rotation and user swipes, so the dots follow either one.
		changeIcon(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	class OpinionThread implements Runnable {
		@Override
		public void run() {
			try {
				// A Looper is prepared on this worker thread so that Toast.makeText can be called
				// from it; Looper.loop() then runs after the message is sent until quitLooperLater
				// ends it.
				Looper.prepare();
				// Cleared first, so any failure branch below leaves it null, which message 2
				// treats as no new rows.
				opinionData = null;
				// For page 2 the query is "?Type=&Page=2&PageNum=10&SortColumn=1&Sort=false".
				String isUrlStr = NetgsonHelper
						.getIsFromUrl(
								true,
								new StringBuffer(NetgsonHelper.opinionlisturl)
										.append("?Type=").append("")
										.append("&Page=").append(page)
										.append("&PageNum=").append(pageNum)
										.append("&SortColumn=1&Sort=false")
										.toString(), mactivity);
				// Any exception from this toast is swallowed so that message 2 is still sent.
				if (isUrlStr == null) {
					try {
						Toast.makeText(getActivity(), "数据获取失败，请重试",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
				} else {
					Gson gson = new Gson();
					// Checks run in order: plain-text server error, exception JSON, IsSuccess
					// false, then empty list and full list; only the last two set opinionData.
					if (isUrlStr.contains("Service Unavailable")) {
						Toast.makeText(mactivity, "服务器异常！",
								Toast.LENGTH_SHORT).show();
					} else {
						if (isUrlStr.contains("ExceptionType")) {
							M_Exception mexception = gson.fromJson(isUrlStr,
									M_Exception.class);
							Toast.makeText(mactivity,
									mexception.getExceptionMessage(),
									Toast.LENGTH_SHORT).show();
						} else {
							// 如果没数据，或token失效 "IsSuccess":false
							if (isUrlStr.contains("\"IsSuccess\":false")) {
								M_Result rs = gson.fromJson(isUrlStr,
										M_Result.class);
								// Replies mentioning a missing token are shown as a generic
								// network error instead.
								if (rs.getMsg().contains("无token")) {
									rs.setMsg("网络未知错误，请重试!");
								}
								Toast.makeText(mactivity, rs.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else if (isUrlStr.equals("[]")
									|| isUrlStr.equals("")) {
								opinionData = new LinkedList<M_Opinion>();
							} else {
								Type listType = new TypeToken<LinkedList<M_Opinion>>() {
								}.getType();
								opinionData = gson.fromJson(isUrlStr, listType);
							}
						}
					}
				}
				Message message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
				CommonUtil.quitLooperLater();
				Looper.loop();
			} catch (Exception ex) {
				ex.printStackTrace();
				// A reply that does not parse still ends the dialog and the refresh.
				mHandler.sendEmptyMessage(2);
			}

		}
	}

	class AdvertisingThread implements Runnable {
		@Override
		public void run() {
			// Prepared for the same reason as in OpinionThread, so that toasts can be shown from
			// this thread.
			Looper.prepare();
			String isUrlStr = NetgsonHelper.getIsFromUrl(
					true,
					new StringBuffer(NetgsonHelper.advertisinglisturl).append(
							"?Num=3&Type=1").toString(), mactivity);
			// A null reply shows nothing and leaves imageData as it was.
			if (isUrlStr == null) {
			} else try {
				Gson gson = new Gson();
				if (isUrlStr.contains("Service Unavailable")) {
					Toast.makeText(mactivity, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isUrlStr.contains("ExceptionType")) {
						M_Exception mexception = gson.fromJson(isUrlStr,
								M_Exception.class);
						Toast.makeText(mactivity,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						// 如果没数据，或token失效 "IsSuccess":false
						if (isUrlStr.contains("\"IsSuccess\":false")) {
							M_Result rs = gson.fromJson(isUrlStr,
									M_Result.class);
							if (rs.getMsg().contains("无token")) {
								rs.setMsg("网络未知错误，请重试!");
							}
							Toast.makeText(mactivity, rs.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else if (isUrlStr.equals("[]")
								|| isUrlStr.equals("")) {
							// Unlike the opinion list, an empty advert list is reported by a
							// toast.
							Toast.makeText(mactivity, "返回数据为空！",
									Toast.LENGTH_SHORT).show();
						} else {
							Type listType = new TypeToken<LinkedList<M_Advertising>>() {
							}.getType();
							LinkedList<M_Advertising> listData = gson.fromJson(
									isUrlStr, listType);
							// A fresh array replaces the old one, so a repeat load does not
							// duplicate adverts.
							imageData = new JSONArray();
							for (M_Advertising obj : listData) {
								imageData.put(obj);
							}
						}
					}
				}
			} catch (Exception e) {
				// A reply that does not parse shows no adverts, as a failed one.
				e.printStackTrace();
			}
			// Sent on every path, including failures, so the opinion load always follows the
			// advert step.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				setImageData();
				// 加载第一页点睛隽言
				page = 1;
				// The adapter is dropped again so the first page replaces any rows already shown.
				pointAdapter = null;
				loadPointData();
				break;
			case 2:
				// Runs on every message 2, including scroll and pull loads after the first one.
				mProgress.dismiss();
				if (opinionData != null) {
					if (pointAdapter == null) {
						pointAdapter = new PointListAdapter(opinionData,
								mactivity);
						pointList.setAdapter(pointAdapter);
					} else {
						pointAdapter.addItems(opinionData);
					}
					// 页数加1
					boolean hasMoreData = false;
					// With pageNum 10, a page of 10 rows moves page from 1 to 2 and keeps scroll
					// loading on; 7 rows leave page at 1 and report no more data.
					if (opinionData.size() >= pageNum) {
						page = page + 1;
						hasMoreData = true;
					}
					setRefreshViewState();
					pullToRefreshListView.setHasMoreData(hasMoreData);
				} else {
					// On failure the indicators stop, but page and the more-data flag stay
					// unchanged, so the next scroll asks for the same page again.
					setRefreshViewState();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Each call starts a new thread that reads page when it builds its request.
	 */
	private void loadPointData() {
		OpinionThread opinionThread = new OpinionThread();
		mThread = new Thread(opinionThread);
		mThread.start();
	}

	/**
	 * Ends both refresh indicators whichever one started the load, then stamps the last-updated
	 * label.
	 */
	private void setRefreshViewState() {
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.onPullUpRefreshComplete();
		pullToRefreshListView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}
}
