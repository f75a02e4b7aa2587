/*
 * Runs a search screen whose title bar holds a text box and whose body is a pull-to-refresh
 * project list. Each edit of the text starts a page-1 address query through
 * GetProjectByAddressAsyncTask. getProjectByAddressResult then builds or extends the list and
 * advances currentPage, so a later pull-up asks for the next page. The shared fields currentPage,
 * searchProjectListAdapter and getProjectByAddressAsyncTask carry paging state between these
 * calls. Submitting the text opens ProjectListActivity instead, and the near button runs a GIS
 * query whose result opens NearMapActivity.
 */
package com.selletix.usli.user.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.project.ProjectListActivity;
import com.selletix.usli.project.map.GetProjectByGisAsyncTask;
import com.selletix.usli.project.map.NearMapActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索
 * 
 */
@SuppressLint("InflateParams")
public class UserSearchActivity extends TopContainActivity implements GetProjectByGisAsyncTask.GetProjectListByGisListener, GetProjectByAddressAsyncTask.GetProjectByAddressListener, PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnKeyListener, View.OnClickListener {
	private EditText searchEdit;// 搜索框输入
	private ListView projectList;
	private ImageView searchImg;
	private SPHelper sPHelper = null;
	/**
	 * Next page to request, counted from 1; a refresh resets it to 1, and it grows only when a
	 * full page arrives.
	 */
	private int currentPage = 1;
	/**
	 * Page size sent with each query, and the row count at which a reply is taken to mean more
	 * pages exist.
	 */
	private int pageNum = 10;

	/**
	 * Null means the next result replaces the list with a new adapter instead of appending to it.
	 */
	private SearchProjectListAdapter searchProjectListAdapter = null;// adapter
	private GetProjectByAddressAsyncTask getProjectByAddressAsyncTask = null;// the query in flight
	private PullToRefreshListView refreshView;
	private TextView tj_filter_search_text;

	@Override
	protected View getTopView() {
		// Created on first use, since this method may run before any other code needs the
		// preferences helper.
		if (sPHelper == null) {
			sPHelper = SPHelper.getInstance(this);
		}

		View titleView = inflater.inflate(R.layout.title_search, null);

		// 搜索按钮
		searchImg = (ImageView) titleView.findViewById(R.id.search_btn);
		searchImg.setOnClickListener(this);
		// 搜索框输入内容
		searchEdit = (EditText) titleView.findViewById(R.id.search_edit);
		// 注册输入框监听事件
		searchEdit.addTextChangedListener(new EditTextChangeListener());
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Only the empty string is refused, so text of only spaces still opens the
					// result list.
					if (!searchEdit.getText().toString().equals("")) {
						startActivity(searchProjectByFilter(searchEdit.getText().toString()));
					} else {
						Toast.makeText(UserSearchActivity.this, "请输入需要搜索的小区名字或地址", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false tells the editor the action was not consumed, so its default
				// handling still runs.
				return false;
			}
		});

		titleView.findViewById(R.id.cancel_text).setOnClickListener(this);
		return titleView;
	}

	/**
	 * Sends only the address; the five other filter extras always go out as empty strings, e.g.
	 * "abc" gives address "abc" and areaId "".
	 */
	private Intent searchProjectByFilter(String address) {
		Intent intent = new Intent(UserSearchActivity.this, ProjectListActivity.class);
		String areaId = "";
		String circleId = "";
		String completionYearFrom = "";
		String completionYearTo = "";
		String projectType = "";
		String blockType = "";

		intent.putExtra("address", address);
		intent.putExtra("areaId", areaId);
		intent.putExtra("circleId", circleId);
		intent.putExtra("completionYearFrom", completionYearFrom);
		intent.putExtra("completionYearTo", completionYearTo);
		intent.putExtra("projectType", projectType);
		intent.putExtra("blockType", blockType);
		return intent;
	}

	/**
	 * 根据小区名称或地址分页获取项目
	 * 
	 * @param address
	 * @param isRefresh
	 * @param isShowDialog
	 */
	private void getProjectByAddress(String address, boolean isRefresh, boolean isShowDialog) {
		// A refresh restarts paging: after two full pages currentPage is 3, and this sets it back
		// to 1 and drops the adapter so the reply replaces the rows.
		if (isRefresh) {
			currentPage = 1;
			searchProjectListAdapter = null;
		}
		// A query still in flight is for older text or paging, so its reply is dropped.
		if (getProjectByAddressAsyncTask != null) {
			// cancel(false) does not interrupt work already running in the background.
			getProjectByAddressAsyncTask.cancel(false);
		}
		getProjectByAddressAsyncTask = new GetProjectByAddressAsyncTask(UserSearchActivity.this, isShowDialog);
		getProjectByAddressAsyncTask.setGetProjectByAddressListener(UserSearchActivity.this);
		// Every argument goes as a string, e.g. "abc", "1", "10" for the first page.
		getProjectByAddressAsyncTask.execute(address, String.valueOf(currentPage), String.valueOf(pageNum));
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getCenterView() {

		View centerView = inflater.inflate(R.layout.user_search, null);

		refreshView = (PullToRefreshListView) centerView.findViewById(R.id.project_list_refreshview);
		refreshView.setOnRefreshListener(this);// 设置刷新的监听
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);// 上滑加载更多

		// get listview
		projectList = refreshView.getRefreshableView();

		// 给ListView添加分割线
		projectList.setDividerHeight(1);
		projectList.setDivider(getResources().getDrawable(R.drawable.project_fg));

		// 给ListView的组件设置Item点击事件
		projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// 得到当前点击的项目对象
				M_Project m_Project = (M_Project) parent.getAdapter().getItem(pos);
				// 显示该项目详细
				Intent intent = new Intent(UserSearchActivity.this, ProjectDetailActivity.class);
				intent.putExtra("mProject", m_Project);
				intent.putExtra("leftText", "返回");
				startActivity(intent);
			}
		});

		tj_filter_search_text = (TextView) centerView.findViewById(R.id.filter_search_text);
		tj_filter_search_text.setOnClickListener(this);
		// 附近按钮
		centerView.findViewById(R.id.near_text).setOnClickListener(this);

		return centerView;
	}

	@Override
	public void getProjectByAddressResult(List<M_Project> mProjects) {
		// A null result changes the list in no way; the refresh view still finishes.
		if (mProjects != null) {
			// A null adapter, after a refresh or on the first reply, starts the list; otherwise
			// the page is appended.
			if (searchProjectListAdapter == null) {
				searchProjectListAdapter = new SearchProjectListAdapter(UserSearchActivity.this, mProjects);
				projectList.setAdapter(searchProjectListAdapter);
			} else {
				searchProjectListAdapter.loadMore(mProjects);
			}
			boolean hasMoreData = false;
			// 如果返回的记录数不少于每页条数，则认为后续还有数据
			if (mProjects.size() >= pageNum) {
				currentPage = currentPage + 1;
				hasMoreData = true;
			}
			setRefreshViewState(hasMoreData);
		} else {
			setRefreshViewState(false);
		}
	}

	/**
	 * Both pull directions are finished because either one may have started the load that just
	 * ended.
	 */
	private void setRefreshViewState(boolean hasMoreData) {
		refreshView.onPullDownRefreshComplete();
		refreshView.onPullUpRefreshComplete();
		refreshView.setHasMoreData(hasMoreData);
		// 设置刷新时间
		refreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}

	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With empty text, no query runs; the pull indicator is just closed and loading is marked
		// as ended.
		if (!searchEdit.getText().toString().equals("")) {
			getProjectByAddress(searchEdit.getText().toString(), true, false);
		} else {
			setRefreshViewState(false);
		}
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!searchEdit.getText().toString().equals("")) {
			// No reset here, so the current page is fetched and appended to the rows already
			// shown.
			getProjectByAddress(searchEdit.getText().toString(), false, false);
		} else {
			setRefreshViewState(false);
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn: // 在search_btn按钮上面要调用的方法
			// Same check and target as the keyboard search action in getTopView.
			if (!searchEdit.getText().toString().equals("")) {
				startActivity(searchProjectByFilter(searchEdit.getText().toString()));
			} else {
				Toast.makeText(UserSearchActivity.this, "请输入需要搜索的小区名字或地址", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel_text:
			finish();
			break;
		case R.id.near_text:
			searchNearProjects();
			break;
		case R.id.filter_search_text:
			Intent filterIntent = new Intent(UserSearchActivity.this, SearchFilterActivity.class);
			startActivity(filterIntent);
			break;
		}
	}

	private void searchNearProjects() {
		// Fixed coordinates used only when the application holds no location.
		double lat = 31.229131;
		double lng = 121.455502;
		// 定位
		if (UsliApplication.baselocation != null) {
			lat = UsliApplication.baselocation.getLatitude();
			lng = UsliApplication.baselocation.getLongitude();
		}

		// 查询附近项目
		GetProjectByGisAsyncTask getProjectByGisAsyncTask = new GetProjectByGisAsyncTask(UserSearchActivity.this, lat, lng, 1, 10, true);
		getProjectByGisAsyncTask.setGetProjectListByGisListener(UserSearchActivity.this);
		getProjectByGisAsyncTask.execute((Void) null);
	}

	@Override
	public void getProjectByGisResult(ArrayList<M_Project> mProjects) {
		// The whole result list is handed to the map screen as one extra.
		Intent mapIntent = new Intent(UserSearchActivity.this, NearMapActivity.class);
		mapIntent.putExtra("projects", mProjects);
		startActivity(mapIntent);
	}

	// 监听文本框内容变化
	private class EditTextChangeListener implements TextWatcher {

		/**
		 * Every edit fires a fresh page-1 query; the reply of an older one is dropped.
		 */
		public void afterTextChanged(Editable s) {

			// Each non-empty edit restarts paging quietly, without a progress dialog.
			if (!s.toString().equals("")) {
				// 根据小区名称或地址信息查询项目信息
				getProjectByAddress(s.toString(), true, false);
			} else {
				// Clearing text only empties the existing adapter (and drops a reply in flight);
				// currentPage keeps its value until the next refresh resets it.
				if (getProjectByAddressAsyncTask != null) {
					getProjectByAddressAsyncTask.cancel(false);
				}
				if (searchProjectListAdapter != null) {
					searchProjectListAdapter.clearAll();
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

}
