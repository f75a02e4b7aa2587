/*
 * Fetches one page of projects near a latitude and longitude off the main thread and hands the
 * parsed list to a listener. geturl adds Lat, Lng, Page and PageNum query parameters to the base
 * URL. doInBackground fetches it through NetgsonHelper, and onPostExecute sorts the response text
 * on the UI thread. The optional progress dialog is started in onPreExecute and stopped in
 * onPostExecute. Results reach the caller only if the listener is set before execute.
 */
package com.selletix.usli.project.map;

import android.content.Context;
import android.os.AsyncTask;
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

/**
 * 根据经纬度加载小区列表
 */
public class GetProjectByGisAsyncTask extends AsyncTask<Void, Void, String>{

	Context context;
	private boolean isShowDialog;
	double lat;
	double lng;
	int page;
	/**
	 * The constructor always overwrites this default.
	 */
	int pageNum=10;
	
	private GetProjectListByGisListener getProjectListByGisListener;


	public GetProjectByGisAsyncTask(Context context,double lat, double lng, int page,int pageNum,	boolean isShowDialog) {
		super();
		this.context = context;
		this.lat = lat;
		this.lng = lng;
		this.page = page;
		this.pageNum=pageNum;
		this.isShowDialog = isShowDialog;
	}


	/**
	 * 获取url
	 * @return
	 */
	private  String geturl() {
		StringBuffer url = new StringBuffer(NetgsonHelper.getprojectlistbygisurl);
		// Doubles are appended with their Java text form; lat 31.2, lng 121.4, page 1, pageNum 10
		// give "?Lat=31.2&Lng=121.4&Page=1&PageNum=10".
		return url.append("?Lat=" + lat + "&Lng="+lng+"&Page="+page+"&PageNum="
				+ pageNum).toString();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true, geturl(),context);
	}


	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// With a null response or no listener nothing is parsed, but the dialog is still stopped
		// below.
		if (rv != null && getProjectListByGisListener!= null) {
			try {
				Gson gson =new Gson();
				// The checks run in order on substrings. "Service Unavailable" shows a toast and
				// does not call the listener. "ExceptionType" or "\"IsSuccess\":false" send null.
				// Anything else is parsed as a list.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context,"服务器异常！", Toast.LENGTH_SHORT).show();
				}else if (rv.contains("ExceptionType")){
					M_Exception me = gson.fromJson(rv,M_Exception.class);
					getProjectListByGisListener.getProjectByGisResult(null);
				}else if(rv.contains("\"IsSuccess\":false")){
					M_Result mr=gson.fromJson(rv,M_Result.class);
					getProjectListByGisListener.getProjectByGisResult(null);
				}else {
					// Gson returns null for the empty string, so "[]" or "{}" ends up as an empty
					// list for the listener.
					String json = (rv.equals("[]") || rv.equals("{}")) ? "" : rv;
					Type listType =new TypeToken<LinkedList<M_Project>>() { }.getType();
					List<M_Project> temp_Projects =gson.fromJson(json,listType);
					// The result is copied into an ArrayList because the listener's parameter type
					// requires one.
					ArrayList<M_Project> m_Projects = new ArrayList<M_Project>();
					if (temp_Projects != null) {
						for (int i = 0; i < temp_Projects.size(); i++) {
							m_Projects.add(temp_Projects.get(i));
						}
					}
					getProjectListByGisListener.getProjectByGisResult(m_Projects);
				}								
			} catch (Exception e) {
				Toast.makeText(context,"数据获取失败", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				}
		}
		// 加载完成停止进度条
		if (isShowDialog) {
			UsliApplication.stopProgressDialog();
		}
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowDialog) {
		UsliApplication.startProgressDialog(context);
		}
	}
	
	public GetProjectListByGisListener getGetProjectListByGisListener() {
		return getProjectListByGisListener;
	}

	public void setGetProjectListByGisListener(
			GetProjectListByGisListener getProjectListByGisListener) {
		this.getProjectListByGisListener = getProjectListByGisListener;
	}


	/**  
	 * 地图加载小区列表回调方法
	 */
	public interface GetProjectListByGisListener {
		/**
		 * Receives null for server-side failures and a list, possibly empty, on success.
		 */
		public void getProjectByGisResult(ArrayList<M_Project> m_Projects);
	}
		
}
