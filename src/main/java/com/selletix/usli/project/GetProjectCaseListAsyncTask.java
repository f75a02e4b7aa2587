/*
 * Fetches one page of case records for a project, filtered by construction area, total price and
 * registration date ranges and sorted by a chosen column, then hands the decoded list to a
 * registered listener. onPreExecute starts a one-shot timeout timer, doInBackground builds the
 * query URL and reads the reply off the main thread, and onPostExecute sorts the reply into error
 * or data and calls the listener. The timer thread and onPostExecute share the isload flag: 0
 * while waiting, 1 once the reply is handled, 2 once the timeout has fired. Only the first of the
 * two acts. The listener must be set before the task runs.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.CaseDataInfo;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取项目案例列表
 *
 */
public class GetProjectCaseListAsyncTask extends AsyncTask<Void, Void, String> {
	
	private Context context;
	private String PGUID;
	private boolean isRefresh;
	private String ConstructionAreaFrom;
	private String ConstructionAreaTo;
	private String TotalPriceFrom;
	private String TotalPriceTo;
	private String RegisterDateFrom;
	private String RegisterDateTo;
	private int page;
	/**
	 * Every request asks for ten records per page, since the constructor never sets this field.
	 */
	private int pageNum=10;
	private String SortColumn="1";
	private String Sort="true";
	private Timer timertmp;
	private int isload=0;
	private Handler myhandler;
	
	public GetProjectCaseListAsyncTask(Context context, String PGUID,
			String ConstructionAreaFrom, String ConstructionAreaTo,
			String TotalPriceFrom, String TotalPriceTo, String RegisterDateFrom,
			String RegisterDateTo,int page,String SortColumn,String Sort, boolean isRefresh,Handler myhandler) {
		super();
		this.context = context;
		this.PGUID = PGUID;
		this.isRefresh = isRefresh;
		this.ConstructionAreaFrom=ConstructionAreaFrom;
		this.ConstructionAreaTo=ConstructionAreaTo;
		this.TotalPriceFrom=TotalPriceFrom;
		this.TotalPriceTo=TotalPriceTo;
		this.RegisterDateFrom=RegisterDateFrom;
		this.RegisterDateTo=RegisterDateTo;
		this.page=page;
		this.SortColumn=SortColumn;
		this.Sort=Sort;
		this.myhandler=myhandler;
	}
	
	/**
	 * Each field is appended as is, so a null filter is sent as the text null. For page 2 the
	 * query ends with "&Page=2&PageNum=10&SortColumn=" followed by the sort column, then "&Sort="
	 * and the sort flag.
	 */
	private String  getUrl(){
		String	url=new StringBuffer(NetgsonHelper.getprojectcaselisturl)
			.append("?PGUID="+PGUID+"&ConstructionAreaFrom="+ConstructionAreaFrom
					+"&ConstructionAreaTo="+ConstructionAreaTo+"&TotalPriceFrom="+TotalPriceFrom
					+"&TotalPriceTo="+TotalPriceTo+"&RegisterDateFrom="+RegisterDateFrom
					+"&RegisterDateTo="+RegisterDateTo+"&Page="+page+"&PageNum="+pageNum+"&SortColumn="+SortColumn+"&Sort="+Sort)
			.toString();
		return url;
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true,getUrl(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A task that has already timed out (isload 2) drops its late reply completely, because
		// the handler has already been told. Otherwise the timer is cancelled first, so it cannot
		// fire while the reply is being handled.
		if(isload!=2){
		timertmp.cancel();
		isload=1;
		
		// Stays null on every error branch and on a parse failure. The listener therefore gets
		// null for errors, an empty list for "[]" or an empty body, and the parsed list otherwise.
		List<CaseDataInfo> caseDataInfos = null;
		if (rv != null && getProjectCastListListener!=null) {
			try {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else {
					// The error markers are tested before any list parse. A body that matches none
					// of them is decoded as a list of case records.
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
			
							if (rv.equals("[]") || rv.equals("")) {
								caseDataInfos = new ArrayList<CaseDataInfo>();
							} else {
								Type listType = new TypeToken<LinkedList<CaseDataInfo>>() {
								}.getType();
								caseDataInfos = gson
										.fromJson(rv, listType);
			
							}
						}
			
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				// Because this is in finally, the listener is called and the dialog closed even
				// when Gson throws on the body.
				getProjectCastListListener.getProjectCaseListResult(caseDataInfos);
				UsliApplication.stopProgressDialog();
			}
		} else {
			// Reached when the body is null or when no listener is set. A listener that is present
			// gets null here.
			Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
			if (getProjectCastListListener != null)
				getProjectCastListListener.getProjectCaseListResult(null);
		}
		// The progress dialog is opened only for refreshes, and this closes it on the null-body
		// branch as well.
		if(isRefresh){
			UsliApplication.stopProgressDialog();
		}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isload=0;
		timertmp = new Timer();
		// Runs once after CONNECTOUT_TIME. If onPostExecute has not yet set isload to 1, it marks
		// the task as timed out, so that onPostExecute will later skip the reply, and sends
		// message 0.
		timertmp.schedule(new TimerTask() {

			@Override
			public void run() {
				timertmp.cancel(); // fired once: its thread may end
				// 超时仍未返回时通知handler
			   if(isload==0){
				isload=2;
				myhandler.sendEmptyMessage(0);
			   }
			}
		}, UsliApplication.CONNECTOUT_TIME);
		// Only a refresh shows the progress dialog. Other page loads run without one.
		if(isRefresh)
		UsliApplication.startProgressDialog(context);
	}

	
	public GetProjectCastListListener getGetProjectCastListListener() {
		return getProjectCastListListener;
	}

	public void setGetProjectCastListListener(
			GetProjectCastListListener getProjectCastListListener) {
		this.getProjectCastListListener = getProjectCastListListener;
	}

	public interface GetProjectCastListListener {
		public void getProjectCaseListResult(List<CaseDataInfo> caseDataInfos );
	}

	private GetProjectCastListListener getProjectCastListListener;

}
