/*
 * Shows a paged list of projects matching search filters received through the launching intent,
 * and lets the user change those filters or the sort order. getTopView reads the filters and
 * getCenterView builds the list and issues the first query, so the filters must be loaded before
 * the first fetch. Each fetch goes through getProjectListByFilter, which starts an async task; the
 * task reports rows back to getProjectResult, and failures come in through myhandler. Pull-down, a
 * new filter result and a sort choice restart at page 1, while scrolling to the end appends the
 * next page.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_KeyValue;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_YearRange;
import com.selletix.usli.user.collect.ProjectListAdapter;
import com.selletix.usli.user.search.GetProjectProByFilterAsyncTask;
import com.selletix.usli.user.search.SearchFilterActivity2;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

/**
 * Hosts the list inside TopContainActivity's title and center areas and is its own listener for
 * clicks, fetch results, pull-to-refresh and item taps, so every event path lands in a method of
 * this class.
 */
@SuppressLint("InflateParams")
public class ProjectListActivity extends TopContainActivity implements  View.OnClickListener,GetProjectProByFilterAsyncTask.GetProjectListListener,PullToRefreshBase.OnRefreshListener<ListView>,
																		AdapterView.OnItemClickListener{
	/**
	 * Kept so showPopup can find the R.id.main view to anchor the sort popup.
	 */
	private View centerView; 
	//用于限制popupwindow的位置
	private LinearLayout halfLayout;
	//排序布局
	private LinearLayout bottomLayout;
	//筛选条件：区域、地址
	private String areaId="";
	/**
	 * Query filters passed to each fetch. They start as empty strings, but init and init2
	 * overwrite them with getStringExtra, so a missing extra leaves them null; only address gets
	 * an empty-string fallback.
	 */
	private String blockType="";
	private String circleId="";
	private String projectType="";
	private String completionYearFrom="";
	private String completionYearTo="";
	/**
	 * Comes only from the launching intent; a filter result never replaces it, so the keyword
	 * stays for the life of the screen.
	 */
	private String address;
	/**
	 * These objects are not sent in the query; they are only forwarded to SearchFilterActivity2
	 * when the filter screen is opened, and replaced from its result.
	 */
	private M_KeyValue areaKeyValue;
	private M_KeyValue circleKeyValue;
	private M_YearRange m_YearRange ;
	private M_KeyValue projectTypeKeyValue;
	private M_KeyValue blockKeyValue;
	//下拉刷新的view
	private PullToRefreshListView projectRefreshView;
	//项目列表listview
	private ListView projectList;
	/**
	 * Null means the next result starts a fresh list; getProjectListByFilter clears it on every
	 * refresh.
	 */
	private ProjectListAdapter projectListAdapter;
	//加载数据需要的参数
	private int currentPage = 1;
	/**
	 * Page size sent with each request and also the threshold in getProjectResult: a page with at
	 * least this many rows is taken to mean more pages exist.
	 */
	private int dataNum = 10;
	/**
	 * Defaults equal what completion_low_sort sets ("1", "true"), but currentSort stays 0, so no
	 * option is highlighted until the user picks one.
	 */
	private String sortColumn = "1";
	private String sort = "true";
	//排序相关控件
	private SortPopupWindow sortPopupWindow;
	/**
	 * Labels inside the sort popup; they stay null until showPopup first inflates it, so
	 * setPerSelect must run only after that.
	 */
	private TextView year_text1,year_text2,year_sort1,year_sort2;
	private TextView price_text1,price_text2,price_sort1,price_sort2;
	private TextView jf_text1,jf_text2,jf_sort1,jf_sort2;
	
	private SPHelper sp;
	 WindowManager windowManager ;
	@Override
	protected View getTopView() {
		// The helper is created only once even if this method runs again.
		if(sp == null){
			sp = SPHelper.getInstance(this);
		}
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		View view = inflater.inflate(R.layout.title_custom,null);
		Button topLeftBtn =(Button)view.findViewById(R.id.title_left_btn);
		TextView content =(TextView)view.findViewById(R.id.title_content);
		topLeftBtn.setOnClickListener(this);
		content.setText("搜索结果");
		// Loads the filters here because getCenterView's first fetch reads them.
		init(getIntent());
		return view;
	}
	//接受从筛选搜索页面传来的筛选条件
	private void init(Intent intent){
		areaId = intent.getStringExtra("areaId");
		blockType = intent.getStringExtra("blockType");
		circleId = intent.getStringExtra("circleId");
		projectType = intent.getStringExtra("projectType");
		completionYearFrom= intent.getStringExtra("completionYearFrom");
		completionYearTo=intent.getStringExtra("completionYearTo");
		address = intent.getStringExtra("address");
		
		// The serializable objects are read from getIntent() rather than the intent parameter;
		// both are the launching intent in the only call shown.
		areaKeyValue = (M_KeyValue) getIntent().getSerializableExtra("areaKeyValue");
		circleKeyValue = (M_KeyValue) getIntent().getSerializableExtra("circleKeyValue");
		projectTypeKeyValue = (M_KeyValue) getIntent().getSerializableExtra("projectTypeKeyValue");
		blockKeyValue = (M_KeyValue) getIntent().getSerializableExtra("blockKeyValue");
		m_YearRange = (M_YearRange) getIntent().getSerializableExtra("m_YearRange");
		
		// Without this a missing address would reach the task as null.
		if(address == null){
			address = "";
		}
	}
	
	/**
	 * Reads the result sent back by SearchFilterActivity2. Every key has a "2" suffix; the result
	 * has no address, so the keyword of the search is kept.
	 */
	private void init2(Intent intent){
		areaId= intent.getStringExtra("areaId2");
		blockType = intent.getStringExtra("blockType2");
		circleId = intent.getStringExtra("circleId2");
		projectType = intent.getStringExtra("projectType2");
		completionYearFrom= intent.getStringExtra("completionYearFrom2");
		completionYearTo=intent.getStringExtra("completionYearTo2");
		
		areaKeyValue = (M_KeyValue) intent.getSerializableExtra("areaKeyValue2");
		circleKeyValue = (M_KeyValue) intent.getSerializableExtra("circleKeyValue2");
		projectTypeKeyValue = (M_KeyValue) intent.getSerializableExtra("projectTypeKeyValue2");
		blockKeyValue = (M_KeyValue) intent.getSerializableExtra("blockKeyValue2");
		m_YearRange = (M_YearRange) intent.getSerializableExtra("m_YearRange2");
		// address is not read from the result, so this only matters if it was still null.
		if(address == null){
			address = "";
		}
	}
	
	
	@Override
	protected View getCenterView() {
		// Created before any fetch, so getProjectResult can hand the same instance to every new
		// adapter.
		bitmapUtils = new BitmapUtils(this);
		centerView = inflater.inflate(R.layout.project_list, null);
		//设置项目列表的刷新布局
		projectRefreshView = (PullToRefreshListView)centerView.findViewById(R.id.project_refresh_view);
		projectRefreshView.setOnRefreshListener(this);
		// Loading more is driven by scrolling to the end, not by a pull-up gesture; both still end
		// in onPullUpToRefresh.
		projectRefreshView.setPullLoadEnabled(false);
		projectRefreshView.setScrollLoadEnabled(true);
		projectRefreshView.setDividerDrawable(getResources().getDrawable(R.drawable.light_gray));
		
		projectList = projectRefreshView.getRefreshableView();
		projectList.setDivider(getResources().getDrawable(R.drawable.project_fg));
		projectList.setDividerHeight(1);
		projectList.setOnItemClickListener(this);
		
		bottomLayout = (LinearLayout) centerView.findViewById(R.id.sort_layout);
		centerView.findViewById(R.id.filter_layout).setOnClickListener(this);
		centerView.findViewById(R.id.sort_layout).setOnClickListener(this);
		halfLayout = (LinearLayout) centerView.findViewById(R.id.half_layout);
		// First fetch, always from page 1.
		getProjectListByFilter(true);
		
		return centerView;
	}
	/**
	 * Selected sort option: 0 means none chosen yet, 1 to 6 map to the six popup buttons in the
	 * order set below, and setPerSelect uses it to highlight that option.
	 */
	private int currentSort = 0;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.filter_layout:
			// Opens the filter screen with the current selections; its answer arrives in
			// onActivityResult.
			Intent filterIntent = new Intent(ProjectListActivity.this,SearchFilterActivity2.class);
			filterIntent.putExtra("areaKeyValue", areaKeyValue);
			filterIntent.putExtra("circleKeyValue", circleKeyValue);
			filterIntent.putExtra("m_YearRange", m_YearRange);
			filterIntent.putExtra("projectTypeKeyValue",projectTypeKeyValue );
			filterIntent.putExtra("blockKeyValue", blockKeyValue);
			this.startActivityForResult(filterIntent, 1);
			
			break;
		case R.id.sort_layout:
			showPopup(bottomLayout);
			break;
		// Each pair of cases sets a column ("1", "2" or "3") with "true" for the low button and
		// "false" for the high one; for example price_high_sort gives currentSort 4 and
		// setSort("2","false").
		case R.id.completion_low_sort:
			currentSort = 1;
			setSort("1","true");
			break;
		case R.id.completion_high_sort:
			currentSort = 2;
			setSort("1","false");
			break;
		case R.id.price_low_sort:
			currentSort = 3;
			setSort("2","true");
			break;
		case R.id.price_high_sort:
			currentSort = 4;
			setSort("2","false");
			break;
		case R.id.zf_low_sort:
			currentSort = 5;
			setSort("3","true");
			break;
		case R.id.zf_high_sort:
			currentSort = 6;
			setSort("3","false");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is treated as a new filter set; the request code is not checked, and
		// any other result leaves the list as it is.
		if(resultCode ==  1){
			init2(data);
			getProjectListByFilter(true);
		}
		
	}
	/**
	 * Called only from the popup's buttons, so sortPopupWindow already exists when isShowing is
	 * checked. The new order always restarts at page 1.
	 */
	private void setSort(String column, String sortStr){
		sortColumn = column;
		sort = sortStr;
		getProjectListByFilter(true);
		if(sortPopupWindow.isShowing()){
			sortPopupWindow.dismiss();
		}
	}
	
	
	/**
	 * 排序View的弹出方法
	 * @param v
	 */
	private void showPopup(View v) {
		// The popup is built once and reused; its six buttons route back to onClick, and the label
		// views are cached for setPerSelect.
		if (sortPopupWindow == null) {
			sortPopupWindow = new SortPopupWindow(this);
			// 设置PopupWindow的View
			final View popView = inflater.inflate(R.layout.sort_pop_layout,null);
			sortPopupWindow.setContentView(popView);
			 popView.findViewById(R.id.completion_low_sort).setOnClickListener(this);
			 popView.findViewById(R.id.completion_high_sort).setOnClickListener(this);
			 popView.findViewById(R.id.price_low_sort).setOnClickListener(this);
			 popView.findViewById(R.id.price_high_sort).setOnClickListener(this);
			 popView.findViewById(R.id.zf_low_sort).setOnClickListener(this);
			 popView.findViewById(R.id.zf_high_sort).setOnClickListener(this);
			 year_text1 = (TextView) popView.findViewById(R.id.year_text1);
			 year_text2 = (TextView) popView.findViewById(R.id.year_text2);
			 year_sort1 = (TextView) popView.findViewById(R.id.year_sort1);
			 year_sort2 = (TextView) popView.findViewById(R.id.year_sort2);
			 price_text1 = (TextView) popView.findViewById(R.id.price_text1);
			 price_text2 = (TextView) popView.findViewById(R.id.price_text2);
			 price_sort1 = (TextView) popView.findViewById(R.id.price_sort1);
			 price_sort2 = (TextView) popView.findViewById(R.id.price_sort2);
			 jf_text1 = (TextView) popView.findViewById(R.id.jf_text1);
			 jf_text2 = (TextView) popView.findViewById(R.id.jf_text2);
			 jf_sort1 = (TextView) popView.findViewById(R.id.jf_sort1);
			 jf_sort2 = (TextView) popView.findViewById(R.id.jf_sort2);
		}
		// Recolours the labels each time so the popup shows the sort chosen last.
		setPerSelect();
		v.measure(0, 0);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Tapping halfLayout outside the popup closes it.
		halfLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
					sortPopupWindow.dismiss();
				}
			}

		});
		// 设置好参数之后再show
		sortPopupWindow.setView(halfLayout);
		// Shown at the bottom centre of the main view, raised by 44dp converted to pixels.
		sortPopupWindow.showAtLocation((View) centerView.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dip2px(this,44));
		sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Every dismissal, whether by a sort choice, halfLayout tap or
								// back key, hides halfLayout again.
								halfLayout.setVisibility(View.GONE);
							}
						});
	}
	
	/**
	 * Highlights the chosen option in title_color and greys the rest. Odd codes light the
	 * text1/sort1 pair of their group, even codes the text2/sort2 pair; for example currentSort 4
	 * lights price_text2 and price_sort2. With 0 no case matches and the colours are left
	 * unchanged.
	 */
	private void setPerSelect(){
		switch(currentSort){
		case 1:
			year_text1.setTextColor(getResources().getColor(R.color.title_color));
			year_sort1.setTextColor(getResources().getColor(R.color.title_color));
			year_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			year_text2.setTextColor(getResources().getColor(R.color.light_gray));
			
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			
			jf_text1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_text2.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 2:
			year_text1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort2.setTextColor(getResources().getColor(R.color.title_color));
			year_text2.setTextColor(getResources().getColor(R.color.title_color));
			
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			
			jf_text1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_text2.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 3:
			year_text1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			year_text2.setTextColor(getResources().getColor(R.color.light_gray));
			
			price_text1.setTextColor(getResources().getColor(R.color.title_color));
			price_sort1.setTextColor(getResources().getColor(R.color.title_color));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			
			jf_text1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_text2.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 4:
			year_text1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			year_text2.setTextColor(getResources().getColor(R.color.light_gray));
			
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.title_color));
			price_sort2.setTextColor(getResources().getColor(R.color.title_color));
			
			jf_text1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_text2.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 5:
			year_text1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			year_text2.setTextColor(getResources().getColor(R.color.light_gray));
			
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			
			jf_text1.setTextColor(getResources().getColor(R.color.title_color));
			jf_sort1.setTextColor(getResources().getColor(R.color.title_color));
			jf_text2.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			break;
			
		case 6:
			year_text1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			year_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			year_text2.setTextColor(getResources().getColor(R.color.light_gray));
			
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(getResources().getColor(R.color.light_gray));
			
			jf_text1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_sort1.setTextColor(getResources().getColor(R.color.light_gray));
			jf_text2.setTextColor(getResources().getColor(R.color.title_color));
			jf_sort2.setTextColor(getResources().getColor(R.color.title_color));
			break;

		}
	}
	
	
	/**
	 * Shared image loader given to each adapter the list creates.
	 */
	private BitmapUtils bitmapUtils = null;
	/**
	 * 獲取列表
	 */
	private void getProjectListByFilter(boolean isRefresh){
		// Dropping the adapter makes getProjectResult build a new one instead of appending to the
		// old rows.
		if(isRefresh){
			currentPage = 1;
			projectListAdapter = null;
		}
		// Each call starts a new task with the current filters, page and sort; myhandler is passed
		// along so the task can report failures back to this screen.
		GetProjectProByFilterAsyncTask getProjectProByFilterAsyncTask = new GetProjectProByFilterAsyncTask(this,address, areaId, blockType,circleId, 
								 projectType, completionYearFrom, completionYearTo, currentPage, dataNum, sortColumn, sort, myhandler);
		getProjectProByFilterAsyncTask.setGetProjectListListener(this);
		getProjectProByFilterAsyncTask.execute((Void)null);
	}
	
	/**
	 * Receives one page from the task. A null list means the fetch failed, while a non-null list
	 * creates or extends the adapter.
	 */
	@Override
	public void getProjectResult(List<M_Project> mProjects) {
		boolean hasMoreData = false;
		if(mProjects != null){
			if(projectListAdapter == null ){
				projectListAdapter = new ProjectListAdapter(this,mProjects,false,bitmapUtils);
				projectList.setAdapter(projectListAdapter);
			}else{
				projectListAdapter.loadListMore(mProjects);
			}
			//判断出是否还有更多数据
			if(mProjects.size() >= dataNum){
				currentPage++;
				hasMoreData = true;
			}else{
				hasMoreData = false;
			}
			setRefreshViewState(hasMoreData);
			// The more-data flag is applied only here; setRefreshViewState does not use it.
			projectRefreshView.setHasMoreData(hasMoreData);
		}else{
			// On failure only the refresh indicators are closed; currentPage and the adapter field
			// are left as they were.
			setRefreshViewState(hasMoreData);
		}
		
	}


	
	/**
	 * Ends both the pull-down and pull-up states, whichever was active, and stamps the current
	 * time as the last update.
	 */
	private void setRefreshViewState(boolean hasMoreData){
		projectRefreshView.onPullDownRefreshComplete();
		projectRefreshView.onPullUpRefreshComplete();
		projectRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getProjectListByFilter(true);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the currentPage that getProjectResult advanced after the last full page.
		getProjectListByFilter(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parentView, View arg1, int pos, long arg3) {
		// The row is taken from the list's adapter and passed whole to ProjectDetailActivity, with
		// the title text used as the back label.
		M_Project m_Project= (M_Project) parentView.getAdapter().getItem(pos);
		Intent intent = new Intent(ProjectListActivity.this,ProjectDetailActivity.class);
		intent.putExtra("mProject", m_Project);
		intent.putExtra("leftText", "搜索结果");
		startActivity(intent);
	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread. Any message
	 * is handled as a failure: it shows a retry toast, ends the refresh indicators through
	 * getProjectResult(null) and stops the shared progress dialog.
	 */
	private Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(ProjectListActivity.this,"数据获取失败，请重试",Toast.LENGTH_SHORT).show();
			getProjectResult(null);
			UsliApplication.stopProgressDialog();
		}
	};
	/**
	 * 监听keydown事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the sort popup if it is showing, and otherwise leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		
				if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
					sortPopupWindow.dismiss();
				} else {
					finish();
				}
		
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	/**
	 * 监听返回键事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles only the first back press-down; because super is not called for it, onKeyDown
		// never sees that event, while repeats and key-ups still go through super to onKeyDown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			
				if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
					sortPopupWindow.dismiss();
				} else {
					finish();
				}
		
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}
	
	
}
