/*
 * Lists the logged-in user's entrustment orders in a pull-to-refresh list with scroll-to-load
 * paging. getEorderList(true) resets to page 1 and drops the adapter, so the next result builds a
 * fresh list; getEorderList(false) asks for currentPage, and the result is appended to the rows
 * already shown. currentPage advances only when a full page of pageNum rows comes back, and the
 * same test decides whether more can load. isload records whether a load was started, and onResume
 * uses it to load once a user is logged in.
 */
package com.selletix.usli.mypro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.model.M_EOrderResult;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

/**
 * 项目跟踪: the logged-in user's entrustment orders, newest first, paged by pageNum. isload is set
 * while a list is shown; when it is cleared (EntrustAdapter's report button) onResume reloads.
 */
public class MyProFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>, GetEorderListAsyncTask.GetEorderListener {
	private PullToRefreshListView proRefreshView;
	private ListView proListView;
	private EntrustAdapter entrustAdapter;
	private int currentPage = 1;
	private int pageNum = 10;
	private SPHelper spHelper = null;
	public boolean isload = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_pro_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (spHelper == null) {
			spHelper = SPHelper.getInstance(getActivity());
		}
		proRefreshView = (PullToRefreshListView) getView().findViewById(R.id.pro_refresh_view);
		proRefreshView.setOnRefreshListener(this);
		proRefreshView.setPullLoadEnabled(false);
		proRefreshView.setScrollLoadEnabled(true);
		proListView = proRefreshView.getRefreshableView();
		((TextView) getView().findViewById(R.id.title_content)).setText("项目跟踪");
		// The first load runs as soon as the views are found, with a refresh from page 1.
		getEorderList(true);
	}

	private void getEorderList(boolean isRefresh) {
		if (isRefresh) {
			currentPage = 1;
			// A null adapter makes getEorderResult replace the list instead of appending to the
			// old rows.
			entrustAdapter = null;
		}
		if (spHelper.getIslogin()) {
			isload = true;
			GetEorderListAsyncTask task = new GetEorderListAsyncTask(getActivity(), spHelper.getUserid(), currentPage, pageNum);
			task.setGetEorderListener(this);
			task.execute((Void) null);
		} else {
			isload = false;
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			// No task runs when the user is not logged in, so the pull states are completed here
			// instead of in getEorderResult.
			setRefreshViewState();
		}
	}

	@Override
	public void getEorderResult(List<M_EOrderResult> orders) {
		if (orders != null) {
			if (entrustAdapter == null) {
				entrustAdapter = new EntrustAdapter(orders, getActivity(), this);
				proListView.setAdapter(entrustAdapter);
			} else {
				entrustAdapter.addItems(orders);
			}
			// A full page means more may follow; a short one, or an empty one, ends paging.
			boolean hasMoreData = orders.size() >= pageNum;
			if (hasMoreData) {
				currentPage++;
			}
			proRefreshView.setHasMoreData(hasMoreData);
		}
		// Runs on a null result too, so a failed load still completes both pull states.
		setRefreshViewState();
	}

	private void setRefreshViewState() {
		proRefreshView.onPullDownRefreshComplete();
		proRefreshView.onPullUpRefreshComplete();
		proRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getEorderList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getEorderList(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A shown list blocks reloading; a new login, or isload cleared elsewhere, triggers a
		// fresh load from page 1.
		if (!isload && spHelper.getIslogin()) {
			getEorderList(true);
		}
	}
}
