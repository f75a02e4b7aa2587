/*
 * Fetches the detail record of one project for a given user and passes it, decoded with Gson, to a
 * registered listener. doInBackground builds the URL from the project and user ids and reads the
 * reply off the main thread. onPostExecute then sorts the reply into server failure, exception,
 * failed result, empty or data. Unlike the list tasks, it runs no timeout timer and shows no
 * progress dialog.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

/**
 * 获取项目详情
 *
 */
public class GetProjectInfoAsyncTask extends AsyncTask<Void, Void, String> {
	
	private Context context;
	private String guid;
	private String userid;
	
	public GetProjectInfoAsyncTask(Context context, String guid,String userid) {
		super();
		this.context = context;
		this.guid = guid;
		this.userid=userid;
	}
	
	public  String  getProjectInfoUrl(){
		String	url=new StringBuffer(NetgsonHelper.getprojectinfourl)
								.append("?PGUID="+guid+"&UserID="+userid)
									.toString();
		return url;
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true,getProjectInfoUrl(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// The listener gets null for a null body, an empty body or "[]", and for any parse
		// exception. The three error branches only show a toast and do not call it.
		if (rv != null && getProjectInfoListener!=null) {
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
			
							// An empty reply is shown as a toast and reported as null rather than
							// as an empty object.
							if (rv.equals("[]") || rv.equals("")) {
								Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT)
								.show();
								getProjectInfoListener.getProjectResult(null);
							} else {
							 
							  M_ProjectInfo m_ProjectInfo=gson.fromJson(rv, M_ProjectInfo.class);
							  getProjectInfoListener.getProjectResult(m_ProjectInfo);
			
							}
						}
			
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Without this call, the listener would never hear back when Gson rejects the
				// body.
				getProjectInfoListener.getProjectResult(null);
			}
	     } else {
	    	 getProjectInfoListener.getProjectResult(null);
		 }
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	
	public GetProjectInfoListener getGetProjectInfoListener() {
		return getProjectInfoListener;
	}

	public void setGetProjectInfoListener(
			GetProjectInfoListener getProjectInfoListener) {
		this.getProjectInfoListener = getProjectInfoListener;
	}

	public interface GetProjectInfoListener {
		public void getProjectResult(M_ProjectInfo m_ProjectInfo );
	}

	private GetProjectInfoListener getProjectInfoListener;

}
