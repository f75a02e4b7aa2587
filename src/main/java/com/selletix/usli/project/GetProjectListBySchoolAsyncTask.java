/*
 * Fetches a page of projects, either for one school or for one station depending on queryType, and
 * hands the decoded list to a registered listener. onPreExecute opens the progress dialog and
 * starts a timeout timer. doInBackground reads the reply off the main thread, and onPostExecute
 * decodes it. The timer thread and onPostExecute share isload: 0 while waiting, 1 once handled, 2
 * after a timeout. A timed-out task ignores its reply. The listener must be set before the task
 * runs.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按学校或站点获取项目列表
 *
 */
public class GetProjectListBySchoolAsyncTask extends AsyncTask<Void, Void, String> {
	
	private Context context;
	private String schoolId;
	private String sort;
	private String sortColumn;
	private int page;
	private int pageNum;
	private int queryType;
	private String stationName;
	private Timer timertmp;
	private int isload=0;
	private Handler myhandler;
	
	public GetProjectListBySchoolAsyncTask(Context context, String schoolId,int page,int pageNum, String sort,int queryType,String stationName,String sortColumn,Handler myhandler) {
		super();
		this.context = context;
		this.schoolId = schoolId;
		this.sort=sort;
		this.page=page;
		this.pageNum=pageNum;
		this.queryType=queryType;
		this.stationName=stationName;
		this.sortColumn=sortColumn;
		this.myhandler=myhandler;
	}
	
	/**
	 * queryType 1 queries by school and always sends SortColumn=1, ignoring sortColumn. queryType
	 * 2 queries by station name with the given column. Any other value leaves the URL empty. For
	 * example, queryType 2, station A, page 1 and pageNum 20 give
	 * "?StationName=A&Page=1&PageNum=20&SortColumn=" followed by the column, then "&Sort=" and the
	 * sort flag.
	 */
	private String  getUrl(){
		String url="";
		if(queryType==1){
			url=new StringBuffer(NetgsonHelper.getprojectlistbyschoolurl)
			.append("?SchoolID="+schoolId+"&Page="+page+"&PageNum="+pageNum+"&SortColumn=1&Sort="+sort)
			.toString();
		}else if(queryType==2){
			url=new StringBuffer(NetgsonHelper.getprojectlistbystationurl)
			.append("?StationName="+stationName+"&Page="+page+"&PageNum="+pageNum+"&SortColumn="+sortColumn+"&Sort="+sort)
			.toString();
		}
		return url;
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true,getUrl(),context);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// When the timeout has already fired, the reply is dropped without a callback. Otherwise
		// the timer is cancelled and the task is marked as handled before anything else runs.
		if(isload!=2){
		timertmp.cancel();
		isload=1;
		// Remains null on the error branches and on a parse failure, becomes an empty list for
		// "[]" or an empty body, and holds the decoded projects otherwise.
		List<M_Project> mProjects=null;
		if (rv != null && getProjectListBySchoolListener!=null) {
			try {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else {
					if (rv.contains("ExceptionType")) {
						M_Exception mexception = gson.fromJson(rv,
								M_Exception.class);
						Toast.makeText(context, mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
			
					} else {
			
						if (rv.contains("\"IsSuccess\":false")) {
							M_Result rs = gson.fromJson(rv, M_Result.class);
							if(rs.getMsg().contains("无token")){
								rs.setMsg("网络未知错误，请重试!");
							}
							Toast.makeText(context, rs.getMsg(),
									Toast.LENGTH_SHORT).show();
			
						} else {
			
							if (rv.equals("[]") || rv.equals("")|| rv.contains("\"IsSuccess\":false")) {
								mProjects=new ArrayList<M_Project>();
							} else {
			
							  Type listType = new TypeToken<LinkedList<M_Project>>() {
								}.getType();
							  mProjects = gson.fromJson(rv, listType);
							}
						}
			
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Because this is in finally, the listener gets its result and the dialog closes
				// even when Gson throws.
				getProjectListBySchoolListener.getProjectBySchoolResult(mProjects);
				UsliApplication.stopProgressDialog();
			}
	     } else {
	    	 // Reached for a null body, or when no listener has been set.
	    	 Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
			getProjectListBySchoolListener.getProjectBySchoolResult(null);
			UsliApplication.stopProgressDialog();
		 }
		}
	}

	/** A newer request replaced this one: its reply is dropped, and it no longer times out. */
	@Override
	protected void onCancelled() {
		timertmp.cancel();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isload=0;
		timertmp = new Timer();
		// Fires once after CONNECTOUT_TIME. onPostExecute and onCancelled cancel the timer so that
		// this run does not happen after the task has finished.
		timertmp.schedule(new TimerTask() {

			@Override
			public void run() {
				// 超时仍未返回时通知handler
			   if(isload==0){
				isload=2;
				myhandler.sendEmptyMessage(0);
			   }
			}
		}, UsliApplication.CONNECTOUT_TIME);
		// The dialog is opened for every request, and both branches of onPostExecute close it.
		UsliApplication.startProgressDialog(context);
	}

	
	public GetProjectListBySchoolListener getGetProjectListBySchoolListener() {
		return getProjectListBySchoolListener;
	}

	public void setGetProjectListBySchoolListener(
			GetProjectListBySchoolListener getProjectListBySchoolListener) {
		this.getProjectListBySchoolListener = getProjectListBySchoolListener;
	}

	public interface GetProjectListBySchoolListener {
		public void getProjectBySchoolResult(List<M_Project> mProjects );
	}

	private GetProjectListBySchoolListener getProjectListBySchoolListener;

}
