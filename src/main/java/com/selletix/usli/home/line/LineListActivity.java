/*
 * Lists rail transit lines in a grid inside a pull-down scroll view and opens the station list of
 * the tapped line. onCreate creates MyHandler, builds the views, then calls loadData, which shows
 * a progress dialog and runs LoadDataRunnable on a new thread. That thread fetches and parses
 * lineList, then posts message 1 to MyHandler on the main thread. MyHandler fills the adapter,
 * closes the dialog and ends the pull refresh. A pull-down repeats the same path.
 */
package com.selletix.usli.home.line;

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
import com.selletix.usli.model.M_RailTransitLine;
import com.selletix.usli.model.M_Result;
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

public class LineListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private PullDownScrollView refresh_rootview;
	private TextView txtTitle = null;
	//显示地铁线路的GridView
	private MyGridView gv = null;
	private LineListAdapter adapter = null;
	private SynProgress mProgress = null;
	/**
	 * Created in onCreate on the main thread before loadData runs, so the worker's message is
	 * handled there.
	 */
	private Handler mHandler = null;
	/**
	 * Set by the worker thread and read on the main thread; left unchanged when a load fails.
	 */
	private List<M_RailTransitLine> lineList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_line_list);
		mHandler = new MyHandler(this);
		initBtnHome();
		initView();
		loadData();
	}


	private void initView() {
		 txtTitle = (TextView) findViewById(R.id.title_content);
		// The title asks which line number the user wants to look up.
		txtTitle.setText("您要查询几号线？");
		findViewById(R.id.title_left_btn).setOnClickListener(this);
		refresh_rootview = (PullDownScrollView) findViewById(R.id.refresh_root);
		// A pull-down reloads the whole grid.
		refresh_rootview.setRefreshListener(new PullDownScrollView.PullRefreshListener() {

			@Override
			public void onRefresh(PullDownScrollView view) {
				loadData();
			}
		});
		refresh_rootview.setPullDownElastic(new PullDownElasticImp(this));
		gv = (MyGridView) findViewById(R.id.gv);
		adapter = new LineListAdapter(this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the title's left button is handled, and it closes the screen.
		switch(v.getId()){
			case R.id.title_left_btn:{
				onBackClick();
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Intent intent = new Intent(LineListActivity.this,StationListActivity.class);
		// The tapped line object is passed to StationListActivity under "line".
		intent.putExtra("line", adapter.getItem(position));
		startActivity(intent);
	}
	private void onBackClick(){
		finish();
	}

	private void loadData() {
		// Each load creates and shows a new dialog, which MyHandler later dismisses.
		mProgress = new SynProgress(this);
		mProgress.setMessage("正在获取数据");
		mProgress.show();
		Thread thread = new Thread(new LoadDataRunnable());
		thread.start();
	}

	class LoadDataRunnable implements Runnable {
		@Override
		public void run() {
			// The worker gets a Looper so Toast works from it; loop then keeps this thread alive until
			// quitLooperLater ends it.
			Looper.prepare();
			// Blocking fetch with no query parameters; a null result skips parsing and only sends
			// the done message.
			String rv = NetgsonHelper.getIsFromUrl(true,
					NetgsonHelper.railtransitlinelisturl, LineListActivity.this);
			if (null != rv) {
				Gson gson = new Gson();
				// Same classification order as the school list: unavailable page, exception
				// object, IsSuccess false, and otherwise a JSON array of lines. The error branches
				// only show a Toast.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(LineListActivity.this, "服务器异常！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (rv.contains("ExceptionType")) {
						M_Exception mexception = gson.fromJson(rv,
								M_Exception.class);
						Toast.makeText(LineListActivity.this,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					} else if (rv.contains("\"IsSuccess\":false")) {
						M_Result rs = gson.fromJson(rv, M_Result.class);
						// A missing-token message is replaced by generic retry text.
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(LineListActivity.this, rs.getMsg(),
								Toast.LENGTH_SHORT).show();
					} else {
						Type listType = new TypeToken<ArrayList<M_RailTransitLine>>() {
						}.getType();
						lineList = gson.fromJson(rv, listType);
					}
				}
			}
			// The message is sent on every path, so the dialog closes and the pull-down finishes
			// even after an error.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}
	/**
	 * The WeakReference lets a finished activity be collected; a message arriving after that does
	 * nothing.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<LineListActivity> mActivity;

		public MyHandler(LineListActivity activity) {
			mActivity = new WeakReference<LineListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LineListActivity activity = mActivity.get();
			if (null != activity) {
				switch (msg.what) {
				case 1:
					// A successful load replaces the grid contents, because addItem clears the
					// list first.
					if (null != activity.lineList)
						activity.adapter
								.addItem(activity.lineList);
					if (activity.mProgress.isShowing())
						activity.mProgress.dismiss();
					activity.refresh_rootview.finishRefresh();
					break;
				}
			}
		}
	}
}
