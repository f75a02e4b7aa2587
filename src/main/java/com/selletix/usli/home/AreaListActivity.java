/*
 * Lists school districts in a grid and opens the school list for the one tapped. loadData shows a
 * progress dialog and starts a worker thread running LoadDataRunnable, which fetches and parses
 * the district list and then posts message 1 to MyHandler. On the main thread, the handler fills
 * the adapter, dismisses the dialog and ends the pull-to-refresh. A pull-down repeats the same
 * path, and the field districtList carries the parsed result from the worker to the handler.
 */
package com.selletix.usli.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.BaseActivity;
import com.selletix.usli.R;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_SchoolDistrict;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.pull.MyGridView;
import com.selletix.usli.pull.PullDownElasticImp;
import com.selletix.usli.pull.PullDownScrollView;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SynProgress;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView txtTitle = null;
	private MyGridView gv = null;
	private AreaListAdapter adapter = null;
	private SynProgress mProgress = null;
	private Handler mHandler = null;
	private List<M_SchoolDistrict> districtList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_area_line_list);
		 
		 initBtnHome();
		 // The handler is built on the main thread, so its messages are handled there even though
		 // the worker sends them.
		 mHandler = new MyHandler(this);
		 initView();
		 
	}
	private PullDownScrollView refresh_rootview;
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.title_content);
		txtTitle.setText("选择行政区");
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		
		refresh_rootview = (PullDownScrollView) findViewById(R.id.refresh_root);
		refresh_rootview.setRefreshListener(new PullDownScrollView.PullRefreshListener() {
			
			@Override
			public void onRefresh(PullDownScrollView view) {
				loadData();
			}
		});
		
		refresh_rootview.setPullDownElastic(new PullDownElasticImp(this));
		
		gv = (MyGridView) findViewById(R.id.gv);
		adapter = new AreaListAdapter(this);
		gv.setAdapter(adapter);
		loadData();
		gv.setOnItemClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			onBackClick();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SchoolListActivity.class);
		// The tapped M_SchoolDistrict is passed as the "school" extra, which requires the model to
		// be Serializable or Parcelable.
		intent.putExtra("school", adapter.getItem(position));
		startActivity(intent);
	}
	
	private void onBackClick() {
		finish();
	}

	private void loadData() {
		// Each load creates a new dialog and replaces the field, so the handler dismisses the
		// dialog from the latest load.
		mProgress = new SynProgress(this);
		mProgress.setMessage("正在获取数据");
		mProgress.show();

		Thread thread = new Thread(new LoadDataRunnable());
		thread.start();
	}

	class LoadDataRunnable implements Runnable {

		@Override
		public void run() {
			// The worker thread prepares a Looper so it can show Toasts. Looper.loop() at the end
			// runs until quitLooperLater ends it, so the thread then finishes.
			Looper.prepare();
			
			// The call blocks this worker thread. A null result skips all parsing, but the
			// completion message is still sent, so the dialog and the refresh always end.
			String rv = NetgsonHelper.getIsFromUrl(
					true,
					NetgsonHelper.schooldistrictlisturl+"?SortColumn=1&Sort=false", AreaListActivity.this);
			
			if (rv != null) {
				Gson gson = new Gson();
				// The body is classified by substring checks in this order: an unavailable server,
				// a serialized exception, a result with IsSuccess false, and otherwise a JSON
				// array of districts.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(AreaListActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(AreaListActivity.this, mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();
				} else {
					if (rv.contains("\"IsSuccess\":false")) {
						M_Result rs = gson.fromJson(rv, M_Result.class);
						// A message about a missing token is replaced with a generic retry prompt
						// before it is shown.
						if(rs.getMsg().contains("无token")){
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(AreaListActivity.this, rs.getMsg(),Toast.LENGTH_SHORT).show();
					} else {
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds M_SchoolDistrict objects rather than maps.
						Type listType = new TypeToken<ArrayList<M_SchoolDistrict>>() {
						}.getType();
						districtList = gson.fromJson(rv, listType);
					}
				}
			}
			
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
			
			CommonUtil.quitLooperLater();
			Looper.loop();
		}

	}

	private static class MyHandler extends Handler {
		/**
		 * A weak reference keeps the static handler from holding the activity alive. Messages
		 * arriving after the activity is collected are ignored.
		 */
		private final WeakReference<AreaListActivity> mActivity; 
		
		public MyHandler(AreaListActivity activity) {
			mActivity = new WeakReference<AreaListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AreaListActivity activity =  mActivity.get();
			if (activity!=null) {
				switch (msg.what) {
				case 1:
					// After a failed reload, districtList still holds the earlier result, so
					// the same list is shown again.
					if (activity.districtList != null) {
						// addItemS replaces the adapter's contents rather than appending, so
						// repeated refreshes do not duplicate districts.
						activity.adapter.addItemS(activity.districtList);
					}
	
					if (activity.mProgress.isShowing()) {
						activity.mProgress.dismiss();
					}
					activity.refresh_rootview.finishRefresh();
					break;
	
				default:
					break;
				}
			}
		}

	}
}
