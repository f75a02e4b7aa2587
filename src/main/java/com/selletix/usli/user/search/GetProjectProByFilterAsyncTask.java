/*
 * Requests one page of projects matching the given address, area, type, completion-year and sort
 * filters, and passes the parsed list to a listener. A timer started in onPreExecute races the
 * request. If the timer fires first, it marks the task timed out and sends message 0 to the
 * supplied Handler. The later response is then dropped without calling the listener or stopping
 * the progress dialog. If the response wins, the timer is cancelled and the listener is called
 * once with a list, an empty list, or null on error.
 */
package com.selletix.usli.user.search;

import android.content.Context;
import android.net.Uri;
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

public class GetProjectProByFilterAsyncTask extends AsyncTask<Void, Void, String>{
	public interface GetProjectListListener {
		void getProjectResult(List<M_Project> m_Projects);
	}
	private GetProjectListListener getProjectListListener;
	/**
	 * Created in onPreExecute and cancelled in onPostExecute once the response arrives first.
	 */
	private Timer timertmp;
	// 0 = waiting, 1 = result delivered, 2 = timed out
	private int isload=0;
	
	private Context context;
	private String address;
	private String projectType;
	private String circleId;
	private String districtId;
	private String plateID;
	private String completionYearFrom;
	private String completionYearTo;
	private String sortColumn;
	private String sort;
	private int page;
	private int pageNum;
	/**
	 * Receives an empty message with what set to 0 on timeout.
	 */
	private Handler myhandler;

	
	
	
	public GetProjectProByFilterAsyncTask(Context context,String address,String districtId,
			String plateId,String circleId, String projectType, String completionYearFrom,
			String completionYearTo, int page, int pageNum, String sortColumn, String sort,Handler myhandler) {
		this.context=context;
		this.address=address;
		this.sort=sort;
		this.districtId=districtId;
		this.plateID=plateId;
		this.circleId=circleId;
		this.projectType=projectType;
		this.completionYearFrom=completionYearFrom;
		this.completionYearTo=completionYearTo;
		this.page=page;
		this.pageNum=pageNum;
		this.sortColumn=sortColumn;
		this.myhandler=myhandler;
	}
	private String getUrl() {
		// Only the address is percent-encoded; the other values are appended as they are, so a
		// null string field is sent as the text null. For example, page 2 and pageNum 10 add
		// &Page=2&PageNum=10.
		return new StringBuffer(NetgsonHelper.getprojectlisturl).append("?Address="+Uri.encode(address)+"&DistrictID="+districtId
				+"&PlateID="+plateID+"&CircleID="+circleId+"&ProjectType="+projectType+"&CompletionYearFrom="+completionYearFrom
				+"&CompletionYearTo="+completionYearTo+"&Page="+page+"&PageNum="+pageNum+"&SortColumn="+sortColumn+"&Sort="+sort			
			).toString()
				;
	}
	@Override
	protected String doInBackground(Void... arg0) {
		return NetgsonHelper.getIsFromUrl(true, getUrl(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A timed-out task skips everything here, since the handler has already been notified.
		if (isload!=2) {
			timertmp.cancel();
			isload=1;
			List<M_Project> m_Projects = null;
			if (rv != null && getProjectListListener != null) {
				try {
					Gson gson=new Gson();				
					if (rv.contains("Service Unavailable")) {
						Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
					}else if (rv.contains("ExceptionType")) {
						M_Exception mexception=gson.fromJson(rv, M_Exception.class);
						Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
						
					}else if (rv.contains("\"IsSuccess\":false")) {
						M_Result rs=gson.fromJson(rv, M_Result.class);
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();						
					}else if (!rv.equals("[]") && !rv.equals("")) {
						Type listType = new TypeToken<LinkedList<M_Project>>() {}.getType();
						m_Projects=gson.fromJson(rv, listType);
					}else {
						m_Projects=new ArrayList<M_Project>();
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The finally block calls the listener and stops the dialog even when parsing
					// throws; in that case m_Projects is still null.
					getProjectListListener.getProjectResult(m_Projects);
					UsliApplication.stopProgressDialog();
				}
						
			}else {
				Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
				getProjectListListener.getProjectResult(null);
				UsliApplication.stopProgressDialog();
			}
		}
		
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isload=0;
		 timertmp = new Timer();
		// notify the handler if no result arrives within 20 seconds
	      timertmp.schedule(new TimerTask() {  
	            @Override  
	            public void run() {  
	            	if (isload==0) {
						isload=2;
						 myhandler.sendEmptyMessage(0); 
					}
	           }  
	        }, UsliApplication.CONNECTOUT_TIME); 
		UsliApplication.startProgressDialog(context);
		
	}

	
	public GetProjectListListener getGetProjectListListener() {
		return getProjectListListener;
	}
	public void setGetProjectListListener(
			GetProjectListListener getProjectListListener) {
		this.getProjectListListener = getProjectListListener;
	}
	
	

}
