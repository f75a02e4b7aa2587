/*
 * Shows the signed-in user's appraisal history in a pull-to-refresh list, loading it one page of
 * pageNum rows at a time through GetAppraisalListByUserAsyncTask, and opens a detail screen for a
 * tapped row. Pulling down reloads from page 1 with a new adapter; scrolling to the end loads the
 * next page into the current adapter. Each result, or a timeout reported through myhandler, comes
 * back through getAppraisaByUserResult, which also decides whether more pages remain. Without a
 * stored user description the fragment opens ChoiceActivity instead of loading.
 */
package com.selletix.usli.user.history;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_AppraisalResultInfo;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.PullToRefreshBase;
import com.selletix.usli.util.view.PullToRefreshListView;

import java.util.List;

public class UserGuHistoryListFragment extends Fragment implements
				PullToRefreshBase.OnRefreshListener<ListView>,GetAppraisalListByUserAsyncTask.GetAppraisalByUserListener{
		private PullToRefreshListView userHistoryRefreshView;
		private ListView userHistoryListView;
		private UserHistotyListAdapter userHistotyListAdapter;
		private int currentPage=1;
		private int pageNum=20;
		private int SortColumn=1;
	    private SPHelper spHelper=null;
	    /*标题*/
	    private TextView titleContent;
	    /**
	     * Set when a load starts and cleared only by an item click or a failed sign-in check, so
	     * onResume reloads only after returning from the detail screen or the login screen.
	     */
	    private boolean isload=false;
	    /**
	     * Created on the main thread, so it runs there; the task's timer posts here on timeout,
	     * keeping the toast and list updates off the timer thread. It reports the failure the same
	     * way as a failed reply does.
	     */
	    private Handler myhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Toast.makeText(getActivity(), "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
				getAppraisaByUserResult(null);
				UsliApplication.stopProgressDialog();
			}
		};
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {	
			View view=inflater.inflate(R.layout.user_gu_history_list,container,false);
			return  view;	        
	    }
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if(spHelper==null){
				spHelper=SPHelper.getInstance(getActivity());
			}
			userHistoryRefreshView=(PullToRefreshListView)getView().findViewById(R.id.history_refresh_view);
			userHistoryRefreshView.setOnRefreshListener(this);
			// Pull-up loading is off and loading at the end of a scroll is on, so further pages
			// come from scrolling to the bottom.
			userHistoryRefreshView.setPullLoadEnabled(false);
			userHistoryRefreshView.setScrollLoadEnabled(true);
			userHistoryListView=userHistoryRefreshView.getRefreshableView();
			userHistoryListView.setDividerHeight(0);
			userHistoryListView.setSelector(R.drawable.transparent);
			userHistoryListView.setDivider(getResources().getDrawable(R.drawable.transparent));
			userHistoryListView.setOnItemClickListener(new HistoryListOnItemClick());
			titleContent=(TextView)getView().findViewById(R.id.title_content);
			titleContent.setText("单套估价历史");
			getUserHistoryList(true);
		}
		
		private void getUserHistoryList(boolean isRefresh){		
			isload=true;
		    // A refresh restarts at page 1 and drops the adapter, so the next result builds a new
		    // adapter instead of appending to the old one.
		    if(isRefresh){
				currentPage=1;
				userHistotyListAdapter=null;			
		    }
		    String userId=spHelper.getUserid();
		    String mobile=spHelper.getUserdesc();
		    // The stored user description acts as the sign-in check; the user id is sent as it is.
		    if(mobile!=null&&!mobile.equals("")){
			    GetAppraisalListByUserAsyncTask getGuHistoryListAsyncTask=
						new GetAppraisalListByUserAsyncTask(getActivity(),
								userId,
								currentPage,
								pageNum,
								SortColumn,
								"true",myhandler);
				getGuHistoryListAsyncTask.setGetAppraisalByUserListener(this);
				getGuHistoryListAsyncTask.execute((Void) null);
		    }else{
		    	// Not signed in: open ChoiceActivity, clear isload so onResume loads once the user
		    	// comes back, and stop the refresh spinners.
		    	Intent loginIntent = new Intent(getActivity(), ChoiceActivity.class);
                startActivity(loginIntent);  
                isload=false;
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                setRefreshViewState(false);
		    }
		}
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getUserHistoryList(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getUserHistoryList(false);
		}

		@Override
		public void getAppraisaByUserResult(
				List<M_AppraisalResultInfo> mAppraisalResultInfos) {
			boolean hasMoreData=false;
			if(mAppraisalResultInfos!=null){
				  // The first page after a refresh creates the adapter; later pages are appended
				  // to it.
				  if(userHistotyListAdapter==null){
					  userHistotyListAdapter=new UserHistotyListAdapter(getActivity(),mAppraisalResultInfos);
					  userHistoryListView.setAdapter(userHistotyListAdapter);					  
				  }else{
					   userHistotyListAdapter.loadMore(mAppraisalResultInfos);
				  }
				  // A full page means more may follow. With pageNum 20, a page of 20 rows moves
				  // currentPage from 1 to 2 for the next scroll load, while a page of 7 rows
				  // leaves it and switches further loading off.
				  if(mAppraisalResultInfos.size()>=pageNum){
					  currentPage++;	 
					  hasMoreData=true;
				  }else{
					  hasMoreData=false;
				  }
				  setRefreshViewState(hasMoreData);
				  userHistoryRefreshView.setHasMoreData(hasMoreData);
			 }else{	
				 // On null the list and the page counter stay as they were, and only the spinners
				 // stop.
				 setRefreshViewState(hasMoreData);
			 }
		}
		
		/**
		 * Ends both pull states and stamps the last-updated label with the current time.
		 */
		private void setRefreshViewState(boolean hasMoreData){
			userHistoryRefreshView.onPullDownRefreshComplete();
			userHistoryRefreshView.onPullUpRefreshComplete();
			userHistoryRefreshView.setLastUpdatedLabel(CommonUtil.formatDateTime());
		}
		@Override
	    public void onResume() {
		    super.onResume();
		    String mobile=spHelper.getUserdesc();
		    if(!isload&&mobile!=null&&!mobile.equals("")){
			    getUserHistoryList(true);
		    }
		}
		
		class HistoryListOnItemClick implements AdapterView.OnItemClickListener{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's record goes to AppraisalListActivity as an extra; clearing isload
				// makes onResume reload the list on return.
				M_AppraisalResultInfo m_AppraisalResultInfo=(M_AppraisalResultInfo)
						parent.getAdapter().getItem(position);
				Intent appraisalIntent=new Intent(getActivity(),AppraisalListActivity.class);
				appraisalIntent.putExtra("m_AppraisalResultInfo", m_AppraisalResultInfo);
				UserGuHistoryListFragment.this.startActivity(appraisalIntent);
				isload=false;
			}	
		}

}
