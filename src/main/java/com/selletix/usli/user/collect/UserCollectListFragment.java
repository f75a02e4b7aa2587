/*
 * Shows the user's collected projects in a pull-to-refresh list and opens a project's detail
 * screen on tap. Signed-in users get server pages through GetUserCollectListAsyncTask, whose
 * callback getCollectResult builds or extends the adapter; otherwise favourites are read from the
 * local database in one go. currentPage and userCollectListAdapter are shared state: a refresh
 * resets them so the next result replaces the list, and a load-more keeps them so results are
 * appended. Returning from the detail screen triggers a full refresh.
 */
package com.selletix.usli.user.collect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selletix.usli.R;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.project.ProjectDetailActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.db.UsliDbHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

public class UserCollectListFragment extends Fragment implements AdapterView.OnItemClickListener, GetUserCollectListAsyncTask.GetCollectListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private ListView userCollectListView;
	private TextView titleContent;
	private PullToRefreshListView userCollectRefreshView;
	/**
	 * Next page to request, starting at 1; it advances only when a full page arrives.
	 */
	private int  currentPage = 1 ;
	private int pageNum = 20;
	private int SortColumn = 1;
	private SPHelper spHelper = null ;
	private BitmapUtils bitmapUtils = null ;
	ProjectListAdapter userCollectListAdapter = null;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    return inflater.inflate(R.layout.user_collect_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    super.onActivityCreated(savedInstanceState);
		// spHelper must exist before getUserCollectList reads the user id and the login flag.
		if(spHelper == null){
			spHelper = SPHelper.getInstance(getActivity());
		}
		bitmapUtils = new BitmapUtils(getActivity());
		userCollectRefreshView = (PullToRefreshListView) getView().findViewById(R.id.collect_refresh_view);
		userCollectRefreshView.setOnRefreshListener(this);
		// Only scrolling to the end loads more; pulling up is turned off.
		userCollectRefreshView.setPullLoadEnabled(false);
		userCollectRefreshView.setScrollLoadEnabled(true);
		userCollectListView = userCollectRefreshView.getRefreshableView();
		userCollectListView.setOnItemClickListener(this);

		titleContent = (TextView) getView().findViewById(R.id.title_content);
		titleContent.setText("收藏");

		getUserCollectList(true);
	}
	
	private void getUserCollectList(boolean isRefresh){
		// Clearing the adapter makes the next result create a new adapter instead of appending to
		// the old list.
		if(isRefresh){
			currentPage = 1 ;
			userCollectListAdapter = null;
		}

		String userId = spHelper.getUserid();
		// Needs both a stored user id and the logged-in flag, and the id must parse as an int or
		// parseInt throws.
		if(!TextUtils.isEmpty(userId)&&spHelper.getIslogin()){
			GetUserCollectListAsyncTask getUserCollectListAsyncTask = new GetUserCollectListAsyncTask(getActivity(),Integer.parseInt(userId),currentPage, pageNum, SortColumn, "true");
			getUserCollectListAsyncTask.setGetCollectListener(this);
			getUserCollectListAsyncTask.execute((Void) null);
		}else{
			UsliDbHelper db = new UsliDbHelper(getActivity());
			List<M_Project> projects=db.getFavoriteProjectList();

			if(userCollectListAdapter == null){
				userCollectListAdapter= new ProjectListAdapter(getActivity(), projects,false, bitmapUtils);
				userCollectListView.setAdapter(userCollectListAdapter);
			}else{
				userCollectListAdapter.loadListMore(projects);
			}
			setRefreshViewState(false);
			// The local list comes back whole, so no further page is offered.
			userCollectRefreshView.setHasMoreData(false);
			db.close();
		}
	}

	@Override
	public void getCollectResult(List<M_Project> mprojects) {
		boolean hasMoreData = false ;
		if(mprojects != null){
			if(userCollectListAdapter == null){
				userCollectListAdapter= new ProjectListAdapter(getActivity(), mprojects,false, bitmapUtils);
				userCollectListView.setAdapter(userCollectListAdapter);
			}else{
				userCollectListAdapter.loadListMore(mprojects);
			}
			// A full page suggests more items remain: 20 items with pageNum 20 moves to page 2 and
			// keeps scroll loading on, while 7 items stop it.
			if(mprojects.size() >= pageNum){
				currentPage ++ ;
				hasMoreData =true;
			}else{
				hasMoreData =false;
			}

			setRefreshViewState(hasMoreData);

			userCollectRefreshView.setHasMoreData(hasMoreData);
		}else{
			setRefreshViewState(hasMoreData);
		}
	}

	private void setRefreshViewState(boolean hasMoreData) {
		userCollectRefreshView.onPullDownRefreshComplete();
		userCollectRefreshView.onPullUpRefreshComplete();
		userCollectRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getUserCollectList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getUserCollectList(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {

		M_Project m_Project = (M_Project) parentView.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
		intent.putExtra("mProject", m_Project);
		intent.putExtra("leftText", "收藏");
		// Request code 101 is used, and onActivityResult reloads from page 1 whatever the code or
		// result, so changes made in the detail screen show up.
		startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		getUserCollectList(true);
	}
}
