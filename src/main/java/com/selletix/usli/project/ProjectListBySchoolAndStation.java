/*
 * Shows a paged, sortable list of housing projects near either a school or a rail transit station,
 * both taken from the launching intent. getTopView reads the intent extras and sets the title, and
 * getCenterView builds the pull-to-refresh list and starts the first load, so it relies on
 * queryType and m_School already being set by getTopView. Every load goes through
 * getProjectListBySchool, which starts an async task with the current page, page size and sort
 * fields. Results come back through getProjectBySchoolResult, and failures come through myhandler,
 * which passes null to it. The sort popup changes the sort fields and reloads from page 1.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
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
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_RailTransitStation;
import com.selletix.usli.model.M_School;
import com.selletix.usli.user.collect.ProjectListAdapter;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

@SuppressLint("InflateParams")
public class ProjectListBySchoolAndStation extends TopContainActivity 
			implements View.OnClickListener,AdapterView.OnItemClickListener,GetProjectListBySchoolAsyncTask.GetProjectListBySchoolListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private PullToRefreshListView projectRefreshView;
	private ListView projectList;
	WindowManager windowManager;
	private LinearLayout bottomLayout,halfLayout;
	private TextView price_sort1,price_sort2,price_sort3,price_sort4;
	private TextView price_sorttext1,price_sorttext2,price_sorttext3,price_sorttext4;
	private SortPopupWindow sortPopupWindow;
	private SPHelper sp;
	
	
	private M_RailTransitStation m_RailTransitStation;
	private M_School m_School;
	private ProjectListAdapter projectListAdapter;
	/**
	 * Next page to request: starts at 1, is set back to 1 by a refresh, and goes up only when a
	 * full page arrives.
	 */
	private int currentPage = 1;//第几页数据
	private GetProjectListBySchoolAsyncTask getProjectListBySchoolAsyncTask;// the request in flight
	/**
	 * Page size sent with each request, and also the fullness test: a reply with fewer than 10
	 * rows is taken as the last page.
	 */
	private int pageNum = 10;//多少条一页数据
	private String sort = "true";//true：ASC（升序），false:DESC（降序），默认为升序
	
    /**
     * Also decides whether rows show distance and whether the distance sort options appear in the
     * popup.
     */
    private int queryType = 1;//查询类型 1按学校，2按地铁站 ,默认为1，不设置，默认是查询学校附近的楼盘
    private String sortColumn = "1";//排序字段，1：楼盘均价，2：距离
	private BitmapUtils bitmapUtils=null;;//存放照片
	/**
	 * 0 means no option has been chosen yet, so showPopup leaves every option in its inflated
	 * colour.
	 */
	private int currentSort = 0;//当前的排序值  1 价格 ascending order, 2 价格 descending order, 3 距离 ascending order, 4 距离 descending order

	/**
	 *  获取顶部布局
	 */
	@SuppressLint("InflateParams")
	protected View getTopView() {
		
		if(sp ==null)
			sp = SPHelper.getInstance(this);
		
    	// getExtras() is expected to be non-null, while either extra may be absent; the title
    	// below falls back to the station when the school is null, so at least one of them must be
    	// present.
    	m_School = (M_School)getIntent().getExtras().getSerializable("m_school");
    	m_RailTransitStation = (M_RailTransitStation)getIntent().getExtras().getSerializable("m_RailTransitStation");
    	// Falls back to 1 (school query) when the launcher sets no queryType.
    	queryType = getIntent().getIntExtra("queryType", 1);

    	View topView = inflater.inflate(R.layout.title_custom, null);

        Button leftBtn=(Button)topView.findViewById(R.id.title_left_btn);
        leftBtn.setText("返回");
        leftBtn.setOnClickListener(this);
        
        TextView titleContent = (TextView)topView.findViewById(R.id.title_content);
        
        if(m_School!=null){
        	titleContent.setText(m_School.getSimpleName()+"附近小区");
        }else{
        	titleContent.setText(m_RailTransitStation.getStationName()+"附近小区");
        }
        
        return topView;
	}
	
	/**
	 * Failure path for the task: it shows a toast, then passes null to the result callback so the
	 * refresh indicators stop while the list stays as it is.
	 */
	private Handler myhandler = new Handler(){
		
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			
			//提示失败
			Toast.makeText(ProjectListBySchoolAndStation.this, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
			getProjectBySchoolResult(null);
			UsliApplication.stopProgressDialog();
		}

		
	};
	
	/**
	 * With isRefresh true, the page goes back to 1 and the adapter is dropped, so the next result
	 * builds a new adapter that replaces the list instead of adding to it.
	 */
	private void getProjectListBySchool(boolean isRefresh){
		
		if(isRefresh){
 		 	currentPage = 1;
 		 	projectListAdapter  = null;
 		}

		// A missing school or station is sent as an empty string rather than null.
		String schoolId = "";
		if(m_School !=null){
			schoolId = String.valueOf(m_School.getSchoolID());
		}

		String stationName = "";
		if(m_RailTransitStation !=null){
			stationName = m_RailTransitStation.getStationName();
		}
		// A request still in flight is for the old sort or page, so its reply is dropped.
		if(getProjectListBySchoolAsyncTask != null){
			getProjectListBySchoolAsyncTask.cancel(false);
		}
		// The task reads sort, sortColumn and currentPage when it is built, so callers must set
		// these fields before calling this method.
		getProjectListBySchoolAsyncTask =  new GetProjectListBySchoolAsyncTask(this,schoolId,currentPage,pageNum,sort,queryType,stationName,sortColumn,myhandler);
		getProjectListBySchoolAsyncTask.setGetProjectListBySchoolListener(this);
		getProjectListBySchoolAsyncTask.execute((Void)null);
	}
	
	@Override
	protected View getCenterView() {
		
    	//存放项目照片
    	bitmapUtils = new BitmapUtils(this);

    	/*此处 重写android:id="@+id/main"的UI*/
		View centerView = inflater.inflate(R.layout.project_list, null);
		
		LinearLayout filter_layout = (LinearLayout)centerView.findViewById(R.id.filter_layout);
		// This screen has no filter bar, so the shared layout's filter row and the fg view are
		// hidden.
		filter_layout.setVisibility(View.GONE);
		
		View hideView = centerView.findViewById(R.id.fg);
		hideView.setVisibility(View.GONE);
		
		bottomLayout = (LinearLayout)centerView.findViewById(R.id.sort_layout);
		projectRefreshView = (PullToRefreshListView)centerView.findViewById(R.id.project_refresh_view);
		
		projectRefreshView.setOnRefreshListener(this);
		projectRefreshView.setPullLoadEnabled(false);
		projectRefreshView.setScrollLoadEnabled(true);
		projectRefreshView.setDividerDrawable(this.getResources().getDrawable(R.drawable.light_gray));
		projectList=projectRefreshView.getRefreshableView();
	
		projectList.setOnItemClickListener(this);

		centerView.findViewById(R.id.sort_layout).setOnClickListener(this);
		halfLayout = (LinearLayout) centerView.findViewById(R.id.half_layout);
		// Tapping the half layout outside the popup closes the popup, and the dismiss listener
		// then hides the layout.
		halfLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortPopupWindow!=null && sortPopupWindow.isShowing()) {
					sortPopupWindow.dismiss();
				}
			}
		});

		// The first load is a refresh, so the first reply creates the adapter.
		getProjectListBySchool(true);
		
		return centerView;
	}

	@Override
	public void onClick(View v) {
		
		// The four sort ids belong to popup rows wired up in showPopup, and currentSort records
		// the choice so the next showPopup highlights it. sort_layout opens the popup, and the
		// title's back button closes the screen.
		switch(v.getId()){
		case R.id.price_low_sort:
			currentSort = 1;
			setSort("true", "1");
			break;
		case R.id.price_high_sort:
			currentSort = 2;
			setSort("false", "1");
			break;
		case R.id.distance_low_sort:
			currentSort = 3;
			setSort("true", "2");
			break;
		case R.id.distance_high_sort:
			currentSort = 4;
			setSort("false", "2");
			break;
		case R.id.sort_layout:
			showPopup(v);
			break;
    	case R.id.title_left_btn:
    		finish();
    		break;
		}
	}
	
	
	
	/**
	 * Reloads from page 1 because the current pages were fetched in the old order. sortPopupWindow
	 * is non-null here because only the popup's rows lead to this call.
	 */
	private void setSort(String sort,String sortColumn){
		this.sort = sort;
		this.sortColumn = sortColumn;
		this.getProjectListBySchool(true);
		if (sortPopupWindow.isShowing()) {
			sortPopupWindow.dismiss();
		}
	}

	@Override
	public void getProjectBySchoolResult(List<M_Project> mProjects) {

		// Example with pageNum 10: a reply of 10 rows sets hasMoreData and moves currentPage from
		// 1 to 2, while a reply of 7 clears it and leaves the page. A null reply only stops the
		// indicators and does not call setHasMoreData, so the earlier more-data flag stays.
		boolean hasMoreData = false;
		if(mProjects!=null){

			// The adapter is null only right after a refresh, so an empty non-null first page
			// still installs an adapter with no rows and clears the list.
			if(projectListAdapter == null){
				boolean isShowDistance = false;
				// Distance is shown only for station queries (queryType 2).
				if(queryType==2){
					isShowDistance = true;
				}
				projectListAdapter = new ProjectListAdapter(this,mProjects,isShowDistance,bitmapUtils);
				projectList.setAdapter(projectListAdapter);
			}else{
				projectListAdapter.loadListMore(mProjects);
			}

			if(mProjects.size()>= pageNum){
				hasMoreData = true;
				currentPage++;
			}else{ 
				hasMoreData = false;
			}
			setRefreshViewState(hasMoreData);
			projectRefreshView.setHasMoreData(hasMoreData);
		}else{
			setRefreshViewState(hasMoreData);
		}
	}
	
	private void setRefreshViewState(boolean hasMoreData){
		
		// Both completions are called because a result can come from either the pull-down or the
		// load-more path.
		projectRefreshView.onPullDownRefreshComplete();
		projectRefreshView.onPullUpRefreshComplete();
		projectRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}
	

	/**
	 * 选择排序
	 * 
	 * 1.	1 价格 ascending order, 2 价格 descending order, 3 距离 ascending order, 4 距离 descending order 
	 */
	private void showPopup(View v) {
		// The popup and its views are built once, on the first tap, and reused. For school queries
		// the distance rows are hidden.
		if (sortPopupWindow==null) {
			sortPopupWindow = new SortPopupWindow(this);
			View pop = inflater.inflate(R.layout.school_sort_pop_layout, null);
			sortPopupWindow.setContentView(pop);
			
			if(queryType==1){
				pop.findViewById(R.id.distance_low_sort).setVisibility(View.GONE);
				pop.findViewById(R.id.distance_high_sort).setVisibility(View.GONE);
				
			}else{
				pop.findViewById(R.id.distance_low_sort).setVisibility(View.VISIBLE);
				pop.findViewById(R.id.distance_high_sort).setVisibility(View.VISIBLE);
			}
			
			pop.findViewById(R.id.price_low_sort).setOnClickListener(this);
			pop.findViewById(R.id.price_high_sort).setOnClickListener(this);
			pop.findViewById(R.id.distance_low_sort).setOnClickListener(this);
			pop.findViewById(R.id.distance_high_sort).setOnClickListener(this);
			
			price_sort1= (TextView)pop.findViewById(R.id.price_sort1);
			price_sort2= (TextView)pop.findViewById(R.id.price_sort2);
			price_sort3= (TextView)pop.findViewById(R.id.price_sort3);
			price_sort4= (TextView)pop.findViewById(R.id.price_sort4);
			
			
			price_sorttext1= (TextView)pop.findViewById(R.id.price_sorttext1);
			price_sorttext2= (TextView)pop.findViewById(R.id.price_sorttext2);
			price_sorttext3= (TextView)pop.findViewById(R.id.price_sorttext3);
			price_sorttext4= (TextView)pop.findViewById(R.id.price_sorttext4);
		}
		
		// The chosen option and its label get title_color and the others get light_gray. Rows 3
		// and 4 are recoloured only for station queries, since school queries hide them.
		if(currentSort ==1){//1价格升序
			price_sort1.setTextColor(this.getResources().getColor(R.color.title_color));
			price_sorttext1.setTextColor(this.getResources().getColor(R.color.title_color));
			price_sort2.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext2.setTextColor(this.getResources().getColor(R.color.light_gray));
			
			if(queryType==2){
				price_sort3.setTextColor(this.getResources().getColor(R.color.light_gray));
				price_sorttext3.setTextColor(this.getResources().getColor(R.color.light_gray));
				price_sort4.setTextColor(this.getResources().getColor(R.color.light_gray));
				price_sorttext4.setTextColor(this.getResources().getColor(R.color.light_gray));
			}
		}else if(currentSort ==2){//2价格降序
			price_sort1.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext1.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(this.getResources().getColor(R.color.title_color));
			price_sorttext2.setTextColor(this.getResources().getColor(R.color.title_color));
			
			if(queryType==2){
				price_sort3.setTextColor(this.getResources().getColor(R.color.light_gray));
				price_sorttext3.setTextColor(this.getResources().getColor(R.color.light_gray));
				price_sort4.setTextColor(this.getResources().getColor(R.color.light_gray));
				price_sorttext4.setTextColor(this.getResources().getColor(R.color.light_gray));
			}
		}else if(currentSort ==3){//3距离升序
			price_sort1.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext1.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext2.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sort3.setTextColor(this.getResources().getColor(R.color.title_color));
			price_sorttext3.setTextColor(this.getResources().getColor(R.color.title_color));
			price_sort4.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext4.setTextColor(this.getResources().getColor(R.color.light_gray));
		}else if(currentSort ==4){//4距离降序
			price_sort1.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext1.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sort2.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext2.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sort3.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sorttext3.setTextColor(this.getResources().getColor(R.color.light_gray));
			price_sort4.setTextColor(this.getResources().getColor(R.color.title_color));
			price_sorttext4.setTextColor(this.getResources().getColor(R.color.title_color));
		}

        v.measure(0, 0);
        
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Shown at the bottom centre of the main view and raised by 44dp, which dip2px converts to
        // pixels for this screen.
        sortPopupWindow.setView(halfLayout);
        sortPopupWindow.showAtLocation((View) centerView.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dip2px(this, 44));
        
        // Set again on each show, replacing the previous listener. It hides halfLayout however the
        // popup closes: by a sort choice, the back key or a tap on halfLayout.
        sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				halfLayout.setVisibility(View.GONE);
			}
		});
	}


	/*********************
	 * 上拉下拉刷新数据
	 *********************/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		// Pull-down starts over at page 1 and replaces the adapter.
		this.getProjectListBySchool(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests currentPage, which moved forward only if the previous reply was full.
		this.getProjectListBySchool(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int pos, long id) {

		// The row comes from the adapter at the tapped position and is handed to the detail screen
		// under the extra key "mProject".
		M_Project m_Project =  (M_Project) parentView.getAdapter().getItem(pos);
		Intent intent = new Intent(this,ProjectDetailActivity.class);
		intent.putExtra("mProject", m_Project);
		startActivity(intent);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup first and otherwise closes the screen. The method returns
		// false even when it handles back.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sortPopupWindow!=null && sortPopupWindow.isShowing()) {
				sortPopupWindow.dismiss();
			} else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first back key-down is acted on here. Held-down repeats and the key-up
			// event go to the superclass, so the back branch of onKeyDown sees only repeated
			// presses.
			if (event.getAction() == KeyEvent.ACTION_DOWN &&  event.getRepeatCount() == 0) {
				if (sortPopupWindow!=null && sortPopupWindow.isShowing()) {
					sortPopupWindow.dismiss();
				} else {
					finish();
				}
			}else{
			    handled = super.dispatchKeyEvent(event);
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
