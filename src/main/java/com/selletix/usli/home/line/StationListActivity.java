/*
 * Shows the stations of one rail line, passed in as the "line" extra, as rows of a list tinted
 * with the line's colour. loadData shows a progress dialog and runs LoadDataRunnable on a new
 * thread. It fetches one station list, or two when the line has more than one end station, merges
 * them into LineStationItem rows in stationItems, and sends message 1. MyHandler, on the main
 * thread, hands those rows to the adapter, closes the progress dialog and ends the
 * pull-to-refresh. Tapping a station opens the project list for that station.
 */
package com.selletix.usli.home.line;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.BaseActivity;
import com.selletix.usli.R;
import com.selletix.usli.home.line.StationListAdapter.LineStationItem;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_RailTransitLine;
import com.selletix.usli.model.M_RailTransitStation;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.project.ProjectListBySchoolAndStation;
import com.selletix.usli.pull.PullDownElasticImp;
import com.selletix.usli.pull.PullDownScrollView;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.LogUtil;
import com.selletix.usli.util.SynProgress;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StationListActivity extends BaseActivity implements StationListAdapter.OnItemClickListener,
View.OnClickListener {
	private PullDownScrollView refresh_rootview;
	private TextView txtTitle = null;
	private ListView list = null;
	private StationListAdapter adapter = null;
	private M_RailTransitLine line = null;
	private SynProgress mProgress = null;
	private Handler mHandler = null;
	private List<LineStationItem> stationItems = null;
	
	private List<M_RailTransitStation> firstLine = null;
	private List<M_RailTransitStation> secondLine = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_station_list);
		this.initBtnHome();
		
		// Created here on the main thread, so its messages are handled there.
		this.mHandler = new MyHandler(this);
		// Extras must exist and hold an M_RailTransitLine under "line"; otherwise this throws and
		// the screen never starts.
		this.line = (M_RailTransitLine)this.getIntent().getExtras().get("line");
		initView();
		loadData();
	}
	
	private void initView(){
		this.refresh_rootview = (PullDownScrollView)this.findViewById(R.id.refresh_root);
		this.refresh_rootview.setRefreshListener(new PullDownScrollView.PullRefreshListener() {
			
			@Override
			public void onRefresh(PullDownScrollView view) {
				
				// A pull runs the whole load again, including a new progress dialog.
				loadData();
			}
		});
		this.refresh_rootview.setPullDownElastic(new PullDownElasticImp(this));
		list = (ListView)findViewById(R.id.list);
		adapter = new StationListAdapter(this);
		// The stored colour is expected as hex digits without '#'; Color.parseColor throws on text
		// it cannot parse.
		adapter.setLineColor(Color.parseColor("#"+line.getLineColor()));
		adapter.setListener(this);
		// Inflated against the list only for layout params; attachToRoot is false because
		// addFooterView attaches it.
		View foot = this.getLayoutInflater().inflate(R.layout.item_foot, list, false);
		list.setAdapter(adapter);  
		list.addFooterView(foot); 
		txtTitle = (TextView)this.findViewById(R.id.title_content);
		txtTitle.setText(line.getLineName()+"沿途站点");
		this.findViewById(R.id.title_left_btn).setOnClickListener(this);
	}

	@Override
	public void onItemClick(M_RailTransitStation item) {
		// Hands the tapped station over with queryType 2.
		Intent projectListIntent=new Intent(this, ProjectListBySchoolAndStation.class);
		projectListIntent.putExtra("m_RailTransitStation", item);
        projectListIntent.putExtra("queryType", 2);
        this.startActivity(projectListIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private void loadData(){
		mProgress = new SynProgress(this);
		mProgress.setMessage("正在获取数据");
		mProgress.show();
		Thread thread = new Thread(new LoadDataRunnable());
		thread.start();
	}
	
	class LoadDataRunnable implements Runnable{

		@Override
		public void run() {
			// The worker thread gets a looper so Toast calls from it can run. Looper.loop() at the
			// end runs until quitLooperLater ends it.
			Looper.prepare();
			// Each load starts from fresh lists: the merge below pads them with nulls.
			firstLine = null;
			secondLine = null;
			String url = null;
			// One end station or none means one direction, fetched with LineType=0; otherwise
			// LineType=1 fetches the first direction here and LineType=2 fetches the second below.
			if(line.getEndStation().length<=1){
				//单向
				url= NetgsonHelper.railtransitstationlisturl+"?LineID="+line.getLineID()+"&LineType=0";
			}else{
				//双向
				url= NetgsonHelper.railtransitstationlisturl+"?LineID="+line.getLineID()+"&LineType=1";
			}
			
			// A null reply skips parsing, so firstLine stays null and no rows are built.
			String rv = NetgsonHelper.getIsFromUrl(true, url,StationListActivity.this);
			LogUtil.i("StationListActivity", rv==null?"null":rv);
			if(rv != null){
				Gson gson = new Gson();
				// Error bodies are told apart from the station list by text matching, and the
				// checks run in this order. A failed first reply leaves the earlier list
				// unchanged.
				if(rv.contains("Service Unavailable")){
					Toast.makeText(StationListActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
				}else if(rv.contains("ExceptionType")){
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(StationListActivity.this, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				}else if(rv.contains("\"IsSuccess\":false")){
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// A reply whose message holds the token marker is shown with a fixed retry
					// text instead.
					if(rs.getMsg().contains("无token")){
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(StationListActivity.this, rs.getMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Type listType = new TypeToken<List<M_RailTransitStation>>(){}.getType();
					// Only a body that matched none of the error checks is parsed, as a JSON array
					// of stations.
					firstLine = gson.fromJson(rv, listType);
				}
			}
			//如果是双向的则获取第二条
			if(line.getEndStation().length>1){
				/*********************第二条**********************************************/
				 url = NetgsonHelper.railtransitstationlisturl+"?LineID="+line.getLineID()+"&LineType=2";
				// Same checks as the first reply; any failure leaves secondLine null, and the
				// first list is then laid out as one direction.
				rv = NetgsonHelper.getIsFromUrl(true, url,StationListActivity.this);
				LogUtil.i("StationListActivity", rv==null?"null":rv);
				if(rv != null){
					Gson gson = new Gson();
					if(rv.contains("Service Unavailable")){
						Toast.makeText(StationListActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
					}else if(rv.contains("ExceptionType")){
						M_Exception mexception = gson.fromJson(rv, M_Exception.class);
						Toast.makeText(StationListActivity.this, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
					}else if(rv.contains("\"IsSuccess\":false")){
						M_Result rs = gson.fromJson(rv, M_Result.class);
						if(rs.getMsg().contains("无token")){
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(StationListActivity.this, rs.getMsg(), Toast.LENGTH_SHORT).show();
					}else{
						Type listType = new TypeToken<List<M_RailTransitStation>>(){}.getType();
						secondLine = gson.fromJson(rv, listType);
					}
				}
			}
			//分析组装
			if(firstLine!=null&&secondLine==null){
				boolean isleft = true;
				stationItems = new ArrayList<LineStationItem>();
				for (M_RailTransitStation item : firstLine) {
					LineStationItem tmp = new LineStationItem();
					if(isleft){
						tmp.leftStation = item;
					}else{
						tmp.rightStation = item;
					}
					if(isleft){
						isleft = false;
					}else{
						isleft = true;
					}
					stationItems.add(tmp);
				}
			}else if(firstLine!=null&&secondLine!=null){
				boolean isleft = true;
				stationItems = new ArrayList<LineStationItem>();
				int length = Math.max(firstLine.size(), secondLine.size());
				int i = 0;
				//判断起点站是否不同
				if(!firstLine.isEmpty()&&!secondLine.isEmpty()&&firstLine.get(0).getStationID()!=secondLine.get(0).getStationID()){
					//先找环
					HashSet<Integer> ids = new HashSet<Integer>();
					int mergeId = -1;
					// Walks both lists in step and records every ID; the first ID seen a second
					// time is where the directions meet. Example: first [1,2,5,6], second [3,5,6]:
					// IDs 1, 3, 2 and 5 are added, then the first list's 5 repeats, so mergeId is
					// 5.
					for (i = 0; i < Math.min(firstLine.size(), secondLine.size()); i++) {
						int leftId = firstLine.get(i).getStationID();
						int rightId = secondLine.get(i).getStationID();
						if(ids.contains(leftId)){
							mergeId = leftId;
							break;
						}else{
							ids.add(leftId);
						}
						if(ids.contains(rightId)){
							mergeId = rightId;
							break;
						}else{
							ids.add(rightId);
						}
					}
					if(mergeId!=-1){
						int leftIndex = 0;
						// Locates the merge station in each list; in the example leftIndex is 2
						// and rightIndex is 1.
						for (i = 0; i < length; i++) {
							if(firstLine.get(i).getStationID()==mergeId){
								leftIndex = i;
								break;
							}
						}
						int rightIndex = 0;
						for (i = 0; i < length; i++) {
							if(secondLine.get(i).getStationID()==mergeId){
								rightIndex = i;
								break;
							}
						}
						
						// Leading nulls shift the list where the merge station comes earlier, so
						// it sits at the same index in both. In the example second becomes
						// [null,3,5,6].
						int paddingCount = Math.abs(leftIndex - rightIndex);
						if(leftIndex<rightIndex){
							//帮left填充
							for (i = 0; i < paddingCount; i++) {
								firstLine.add(0, null);
							}
						}else{
							//帮right填充
							for (i = 0; i < paddingCount; i++) {
								secondLine.add(0, null);
							}
						}
					}
					
					
				}
				
				
				
				//正常对齐
				length = Math.max(firstLine.size(), secondLine.size());
				for (i = 0; i < length; i++) {
					if(i<firstLine.size()&&i<secondLine.size()){
						// The shared start ends at the first index holding two different real
						// stations. In the example this is index 1 (2 vs 3).
						if(firstLine.get(i)!=null&&secondLine.get(i)!=null&&firstLine.get(i).getStationID()!=secondLine.get(i).getStationID()) break;
						LineStationItem tmp = new LineStationItem();
						if(isleft){
							// A padding null falls back to the other direction's station at that
							// index.
							tmp.leftStation = firstLine.get(i)==null?secondLine.get(i):firstLine.get(i);
						}else{
							tmp.rightStation = firstLine.get(i)==null?secondLine.get(i):firstLine.get(i);
						}
						// Only one side is filled per row here, so these checks always leave
						// stationCount at 1.
						tmp.stationCount = 2;
						if(tmp.leftStation==null) tmp.stationCount = 1;
						if(tmp.rightStation==null) tmp.stationCount = 1;
						if(isleft){
							isleft = false;
						}else{
							isleft = true;
						}
						stationItems.add(tmp);
					}else break;
				}
				// Continues from the index where the shared part stopped or one list ended. Each
				// remaining row pairs first-direction and second-direction stations at the same index.
				for (; i < length; i++) {
					LineStationItem tmp = new LineStationItem();
					if(i<firstLine.size())
						tmp.leftStation = firstLine.get(i);
					if(i<secondLine.size())
						tmp.rightStation = secondLine.get(i);
					// In the example this gives rows (2,3), (5,5) and (6,6); past the end of the
					// shorter list one side stays null.
					tmp.stationCount = 2;
					stationItems.add(tmp);
				}
			}
			
			
			// Sent even when both requests failed, so the dialog and the refresh indicator are
			// always closed.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
			// Must come before loop(), which blocks this thread until the looper is told to quit.
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}
	
	/**
	 * Static, with a weak reference, so a queued message does not keep a closed activity alive;
	 * once the activity is gone the message is ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<StationListActivity> mActivity;
		 
		public MyHandler(StationListActivity activity) {
		      mActivity = new WeakReference<StationListActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final StationListActivity activity = mActivity.get(); 
			if (activity != null) {
		          switch (msg.what) {
                  case 1:
                	  // Stays null until a load produces rows, and then the adapter is left as it
                	  // was.
                	  if(activity.stationItems!=null){
                		  activity.adapter.setItems(activity.stationItems);
                	  }
                	  
                	  if(activity.mProgress.isShowing()) activity.mProgress.dismiss();
                	  activity.refresh_rootview.finishRefresh();
                      break;
                  default:
                      break;
              }
			}
		}
	}
}
