/*
 * Shows a paged, pull-to-refresh list of case records for one project, named by the PGUID intent
 * extra, with a bottom pop-up offering six sort orders. Every load goes through getCaseDataList,
 * which starts a GetProjectCaseListAsyncTask with the current filter, sort and page fields, this
 * activity as its result listener, and myhandler, which treats any message as a failed load.
 * Pull-down and sort picks reload from page 1 and drop the adapter. Pull-up asks for the current
 * page, which the previous full result has already advanced. The back key closes the pop-up first
 * and finishes the activity only when the pop-up is not showing.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.CaseDataInfo;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

@SuppressLint("InflateParams")
public class CaseDataInfoListActivity extends TopContainActivity implements View.OnClickListener,
		GetProjectCaseListAsyncTask.GetProjectCastListListener,PullToRefreshBase.OnRefreshListener<ListView>{

	private ListView projectCaseDataList;
	private SortPopupWindow sortPopupWindow;
	private ProjectCaseListAdapter projectCaseListAdapter;
	/**
	 * Range filters sent with every request; no code here assigns them, so each request carries
	 * empty strings.
	 */
	private String ConstructionAreaFrom="";
	private String ConstructionAreaTo="";
	private String TotalPriceFrom="";
	private String TotalPriceTo="";
	private String RegisterDateFrom="";
	private String RegisterDateTo="";
	/**
	 * Sort column ("1", "2" or "3") and direction ("true" or "false") as sent to the server;
	 * onClick sets them in pairs, and these defaults match the registerdate_low_sort choice.
	 */
	private String SortColumn="1";
	private String Sort="true";
	/**
	 * Project id read from the intent in getTopView; getCaseDataList passes it on, so the first
	 * load made in getCenterView relies on getTopView having run.
	 */
	private String PGUID;
	/**
	 * Next page to request, starting at 1; refreshes reset it and only a full page in
	 * getProjectCaseListResult advances it, pageNum being that full-page size.
	 */
	private int page=1;
	private int pageNum=10;
	private PullToRefreshListView  projectCaseInfoRefreshView;//列表控件
	/**
	 * Which sort option setPerSelect highlights, 1 to 6 as set in onClick; it stays 0 until the
	 * user picks one, so the labels keep their inflated colours at first.
	 */
	private int currentSort=0;
	/**
	 * Pop-up labels, looked up once when the pop-up is first built and recoloured by setPerSelect
	 * on every show.
	 */
	private TextView date_text1,date_text2,date_text_low,date_text_high,price_text1,price_text2,price_high,price_low,
	total_text1,total_text2,total_price_low,total_price_high;
	/**
	 * Tapping halfLayout closes the pop-up, whose dismiss listener hides halfLayout again;
	 * bottomLayout is the anchor handed to showPopup.
	 */
	private LinearLayout halfLayout;
	private LinearLayout bottomLayout;
	private SPHelper sp;
	
	@Override
	protected View getTopView() {
		if(sp==null)
			sp= SPHelper.getInstance(this);
		View topView=inflater.inflate(R.layout.title_custom, null);
		// The intent must carry an extras bundle, or getString is called on null and this throws.
		PGUID=getIntent().getExtras().getString("PGUID");
		getIntent().getExtras().getString("projectName");
		
		Button btn_l=(Button)topView.findViewById(R.id.title_left_btn);
		btn_l.setText("返回");
		btn_l.setOnClickListener(this);
		TextView title =(TextView)topView.findViewById(R.id.title_content);
		title.setText("挂牌信息");
		return topView;
	}

	/**
	 * A refresh drops the adapter and rewinds to page 1, so the next result builds a fresh adapter
	 * instead of going through refreshList on the old one. A non-refresh request uses page as
	 * already advanced by the last full result. Each call starts a new task.
	 */
	private void getCaseDataList(boolean isRefresh){
		if(isRefresh){
			projectCaseListAdapter=null;
			page=1;
		}
	
		GetProjectCaseListAsyncTask tg=new GetProjectCaseListAsyncTask(this, PGUID,ConstructionAreaFrom,ConstructionAreaTo,TotalPriceFrom,TotalPriceTo,RegisterDateFrom,RegisterDateTo,
				page,SortColumn, Sort,isRefresh,myhandler);
		tg.setGetProjectCastListListener(this);
		tg.execute((Void)null);
	}
	@Override
	protected View getCenterView() {
		View contentView=inflater.inflate(R.layout.project_list, null);
		// The shared project_list layout is reused here with its filter_layout and fg views
		// hidden.
		contentView.findViewById(R.id.filter_layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.fg).setVisibility(View.GONE);

		projectCaseInfoRefreshView = (PullToRefreshListView) contentView.findViewById(R.id.project_refresh_view);
		projectCaseInfoRefreshView.setOnRefreshListener(this);
		projectCaseInfoRefreshView.setPullLoadEnabled(false);
		projectCaseInfoRefreshView.setScrollLoadEnabled(true);
		projectCaseInfoRefreshView.setDividerDrawable( getResources().getDrawable(R.drawable.light_gray));
		projectCaseDataList=projectCaseInfoRefreshView.getRefreshableView();
		projectCaseDataList.setDivider( getResources().getDrawable(R.drawable.project_fg));
		projectCaseDataList.setDividerHeight(1);
		halfLayout=(LinearLayout)contentView.findViewById(R.id.half_layout);
		halfLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sortPopupWindow!=null&&sortPopupWindow.isShowing())
					sortPopupWindow.dismiss();
			}
		});
		bottomLayout=(LinearLayout)contentView.findViewById(R.id.sort_layout);
		// First load, started while the view is built; its result touches
		// projectCaseInfoRefreshView, so it must come after that view is set up above.
		getCaseDataList(true);
		contentView.findViewById(R.id.sort_layout).setOnClickListener(this);
		return contentView;
	}
	
	/**
	 * Only reached from the pop-up's sort buttons, so sortPopupWindow already exists. The new sort
	 * always reloads from page 1.
	 */
	private void setSort(String column,String sort){
		SortColumn=column;
		Sort=sort;
		getCaseDataList(true);
		if(sortPopupWindow.isShowing())
		sortPopupWindow.dismiss();
	}
	@SuppressLint("InflateParams")
	private void showPopup(View anchor){
		if(sortPopupWindow==null){
			sortPopupWindow=new SortPopupWindow(this);
			View popView=inflater.inflate(R.layout.case_data_sort_pop_layout, null);
	        date_text1=(TextView)popView.findViewById(R.id.date_text1);
	        date_text2=(TextView)popView.findViewById(R.id.date_text2);
	        date_text_high=(TextView)popView.findViewById(R.id.date_text_high);
	        date_text_low=(TextView)popView.findViewById(R.id.date_text_low);
	        price_text1=(TextView)popView.findViewById(R.id.price_text1);
	        price_text2=(TextView)popView.findViewById(R.id.price_text2);
	        price_high=(TextView)popView.findViewById(R.id.price_high);
	        price_low=(TextView)popView.findViewById(R.id.price_low);
	        total_text1=(TextView)popView.findViewById(R.id.total_text1);
	        total_text2=(TextView)popView.findViewById(R.id.total_text2);
	        total_price_high=(TextView)popView.findViewById(R.id.total_price_high);
	        total_price_low=(TextView)popView.findViewById(R.id.total_price_low);
	        
			sortPopupWindow.setContentView(popView);
			popView.findViewById(R.id.registerdate_low_sort).setOnClickListener(this);
			popView.findViewById(R.id.registerdate_high_sort).setOnClickListener(this);
			popView.findViewById(R.id.price_low_sort).setOnClickListener(this);
			popView.findViewById(R.id.price_high_sort).setOnClickListener(this);
			popView.findViewById(R.id.total_price_low_sort).setOnClickListener(this);
			popView.findViewById(R.id.total_price_high_sort).setOnClickListener(this);
		}
		// Recolour before showing so the highlight matches currentSort, which onClick sets before
		// calling setSort.
		setPerSelect();
		//测量View的宽高
		anchor.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		//获取View左上角显示的位置
		int[] location=new int[2];
		anchor.getLocationOnScreen(location);
		
		sortPopupWindow.setView(halfLayout);
		sortPopupWindow.showAtLocation((View) centerView.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, CommonUtil.dip2px(this,44.0F));
		//关闭弹窗时隐藏halfLayout
		sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				halfLayout.setVisibility(View.GONE);
			}
		});
		
	}
	
	/**
	 * Each of cases 1 to 6 colours two of the twelve labels with title_color and the rest
	 * light_gray: 1 marks date_text1 and date_text_high, 2 date_text2 and date_text_low, 3
	 * price_text1 and price_high, 4 price_text2 and price_low, 5 total_text1 and total_price_high,
	 * 6 total_text2 and total_price_low. Any other value, such as the initial 0, changes nothing.
	 * It needs the labels built in showPopup.
	 */
	private void setPerSelect(){
		
		switch (currentSort) {
		case 1:
			date_text1.setTextColor(getResources().getColor(R.color.title_color));
			date_text_high.setTextColor(getResources().getColor(R.color.title_color));
			date_text2.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_low.setTextColor(getResources().getColor(R.color.light_gray));
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_high.setTextColor(getResources().getColor(R.color.light_gray));
			price_low.setTextColor(getResources().getColor(R.color.light_gray));
			total_text1.setTextColor(getResources().getColor(R.color.light_gray));
			total_text2.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_high.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_low.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 2:
			date_text1.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_high.setTextColor(getResources().getColor(R.color.light_gray));
			date_text2.setTextColor(getResources().getColor(R.color.title_color));
			date_text_low.setTextColor(getResources().getColor(R.color.title_color));
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_high.setTextColor(getResources().getColor(R.color.light_gray));
			price_low.setTextColor(getResources().getColor(R.color.light_gray));
			total_text1.setTextColor(getResources().getColor(R.color.light_gray));
			total_text2.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_high.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_low.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 3:
			date_text1.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_high.setTextColor(getResources().getColor(R.color.light_gray));
			date_text2.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_low.setTextColor(getResources().getColor(R.color.light_gray));
			price_text1.setTextColor(getResources().getColor(R.color.title_color));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_high.setTextColor(getResources().getColor(R.color.title_color));
			price_low.setTextColor(getResources().getColor(R.color.light_gray));
			total_text1.setTextColor(getResources().getColor(R.color.light_gray));
			total_text2.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_high.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_low.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 4:
			date_text1.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_high.setTextColor(getResources().getColor(R.color.light_gray));
			date_text2.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_low.setTextColor(getResources().getColor(R.color.light_gray));
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.title_color));
			price_high.setTextColor(getResources().getColor(R.color.light_gray));
			price_low.setTextColor(getResources().getColor(R.color.title_color));
			total_text1.setTextColor(getResources().getColor(R.color.light_gray));
			total_text2.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_high.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_low.setTextColor(getResources().getColor(R.color.light_gray));
			break;
		case 5:
			date_text1.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_high.setTextColor(getResources().getColor(R.color.light_gray));
			date_text2.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_low.setTextColor(getResources().getColor(R.color.light_gray));
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_high.setTextColor(getResources().getColor(R.color.light_gray));
			price_low.setTextColor(getResources().getColor(R.color.light_gray));
			total_text1.setTextColor(getResources().getColor(R.color.title_color));
			total_text2.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_high.setTextColor(getResources().getColor(R.color.title_color));
			total_price_low.setTextColor(getResources().getColor(R.color.light_gray));
			
			break;
		case 6:
			date_text1.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_high.setTextColor(getResources().getColor(R.color.light_gray));
			date_text2.setTextColor(getResources().getColor(R.color.light_gray));
			date_text_low.setTextColor(getResources().getColor(R.color.light_gray));
			price_text1.setTextColor(getResources().getColor(R.color.light_gray));
			price_text2.setTextColor(getResources().getColor(R.color.light_gray));
			price_high.setTextColor(getResources().getColor(R.color.light_gray));
			price_low.setTextColor(getResources().getColor(R.color.light_gray));
			total_text1.setTextColor(getResources().getColor(R.color.light_gray));
			total_text2.setTextColor(getResources().getColor(R.color.title_color));
			total_price_high.setTextColor(getResources().getColor(R.color.light_gray));
			total_price_low.setTextColor(getResources().getColor(R.color.title_color));
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// The pop-up buttons map to column/direction pairs: registerdate to "1", price to "2",
		// total_price to "3", with "true" for low and "false" for high. For example,
		// price_high_sort gives currentSort 4, SortColumn "2" and Sort "false". sort_layout opens
		// the pop-up on bottomLayout, and title_left_btn finishes the activity.
		switch (v.getId()) {
		case R.id.registerdate_low_sort:
			currentSort=1;
			setSort("1", "true");
			break;
		case R.id.registerdate_high_sort:
			currentSort=2;
			setSort("1", "false");
			break;
		case R.id.price_low_sort:
			currentSort=3;
			setSort("2", "true");
			break;
		case R.id.price_high_sort:
			currentSort=4;
			setSort("2", "false");
			break;
		case R.id.total_price_low_sort:
			currentSort=5;
			setSort("3", "true");
			break;
		case R.id.total_price_high_sort:
			currentSort=6;
			setSort("3", "false");
			break;
		case R.id.sort_layout:
			showPopup(bottomLayout);
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	
	}
	@Override
	public void getProjectCaseListResult(List<CaseDataInfo> projectCaseDataList) {
		boolean hasMoreData=false;
		if(projectCaseDataList!=null){
			if(projectCaseListAdapter==null){
				projectCaseListAdapter=new ProjectCaseListAdapter(this, projectCaseDataList);
				this.projectCaseDataList.setAdapter(projectCaseListAdapter);
			}else{
				projectCaseListAdapter.refreshList(projectCaseDataList);
			}

			// A full page means more may follow. With pageNum 10, 10 items on page 1 move page to
			// 2 and keep loading enabled; 7 items leave page at 1 and tell the view there is no
			// more data.
			if (projectCaseDataList.size() >= pageNum) {
				page++;
				hasMoreData = true;
			} else {
				hasMoreData = false;
			}			
			setRefreshViewState(hasMoreData);
			projectCaseInfoRefreshView.setHasMoreData(hasMoreData);
		}else{
			setRefreshViewState(hasMoreData);
		}
	}
	
	/**
	 * 结束列表刷新并更新刷新时间
	 */
	private void setRefreshViewState(boolean isEnabled){
		// Both pull-down and pull-up indicators are ended, whichever kind of load is finishing,
		// then the last-update label is set from CommonUtil.formatDateTime().
		projectCaseInfoRefreshView.onPullDownRefreshComplete();
		projectCaseInfoRefreshView.onPullUpRefreshComplete();
		projectCaseInfoRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1 with a new adapter.
		getCaseDataList(true);
	}
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Requests page as it stands; after a short or failed last page it was not advanced, so
		// the same page is asked for again.
		getCaseDataList(false);
	}

	/**
	 * Every message, whatever its content, is handled as a failed load: a retry toast, then
	 * getProjectCaseListResult(null) to stop the refresh indicators, then the progress dialog is
	 * closed. Built during activity construction, so it runs on that thread's looper.
	 */
	private Handler myhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			        Toast.makeText(CaseDataInfoListActivity.this, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
					getProjectCaseListResult(null);
					UsliApplication.stopProgressDialog();
		}
	};
	
	@Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(sortPopupWindow!=null&&sortPopupWindow.isShowing()){
				sortPopupWindow.dismiss();
			}else{
				finish();
			}
			return false;
		}
	        return super.onKeyDown(keyCode, event);
	    }
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		 // The first back-key down (repeat count 0) is handled here before any view or onKeyDown
		 // sees it. Other events, including the back key's up and repeats, go through super as
		 // usual.
		 if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() == 0) {
	            if(sortPopupWindow!=null&&sortPopupWindow.isShowing()){
					sortPopupWindow.dismiss();
				}else{
					finish();
				}
	            return false;
	        }
	        return super.dispatchKeyEvent(event);
	}
	
}
