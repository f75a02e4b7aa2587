/*
 * Fetches analysis data for one project, named by guid and sent as PGUID with MapType=2, in the
 * background and hands the parsed M_ProjectAnalysis to the listener. Error replies go through the
 * same ordered substring checks and show only toasts. A progress dialog opens in onPreExecute and
 * closes after any reply.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_ProjectAnalysis;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

/**
 * 获取小区分析数据
 *
 */
public class GetProjectAnalysisAsyncTask extends AsyncTask<Void, Void, String>{
		
	private Context context;
	private String guid="";
	
	public GetProjectAnalysisAsyncTask(String guid,Context context){
		this.guid=guid;
		this.context=context;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// guid is appended as given; it is the only part of the URL that varies between tasks.
		String url=new StringBuilder(NetgsonHelper.getprojectanalysisurl).append("?PGUID=").append(guid).append("&MapType=2").toString();		
		return NetgsonHelper.getIsFromUrl(true, url, context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A null reply or unset listener skips parsing and toasts entirely, though the dialog
		// still closes.
		if (rv != null&&listener!=null) {
			try {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context,mexception.getExceptionMessage(),Toast.LENGTH_SHORT).show();

				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if (rs.getMsg().contains("无token"))
						rs.setMsg("网络未知错误，请重试!");
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					if (rv.equals("[]") || rv.equals("")) {
						// Unlike the error branches, an empty reply still reaches the listener.
						// "[]" or "" becomes "{}", which Gson turns into an M_ProjectAnalysis with
						// default field values, after the empty-data toast.
						rv="{}";
						Toast.makeText(context, "返回数据为空！",Toast.LENGTH_SHORT).show();
					} 
						M_ProjectAnalysis m_Result = gson.fromJson(rv, M_ProjectAnalysis.class);
						listener.onGetProjectAnalysisResult(m_Result);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
		UsliApplication.stopProgressDialog();
	}

	/**
	 * Read only in onPostExecute, so it must be set before the result arrives or the reply is
	 * dropped.
	 */
	private GetProjectAnalysisListener listener=null;
	public interface GetProjectAnalysisListener{
		public void onGetProjectAnalysisResult(M_ProjectAnalysis analysis);
	}

	public GetProjectAnalysisListener getListener() {
		return listener;
	}

	public void setListener(GetProjectAnalysisListener listener) {
		this.listener = listener;
	}

	
	
}
