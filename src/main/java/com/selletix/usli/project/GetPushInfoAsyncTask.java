/*
 * Fetches the push notifications for a user and project and passes them, decoded with Gson, to a
 * registered listener. doInBackground builds the URL and reads the reply off the main thread.
 * onPostExecute sorts the reply into server failure, exception, failed result, empty or data. A
 * progress dialog covers the whole request: it opens in onPreExecute and closes at the end of
 * onPostExecute.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_PushInfo;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取推送信息列表
 *
 */
public class GetPushInfoAsyncTask extends AsyncTask<Void, Void, String> {
	
	private Context context;
	private String UserID;
	private String PGuid;
	
	public GetPushInfoAsyncTask(Context context, String UserID,String PGuid) {
		super();
		this.context = context;
		this.UserID = UserID;
		this.PGuid=PGuid;
	}
	
	public  String  getUrl(){
		String	url=new StringBuffer(NetgsonHelper.getpushinfourl)
								.append("?UserID="+UserID+"&PGuid="+PGuid)
									.toString();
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
		// A null body or a missing listener skips straight to closing the dialog, with no callback
		// and no toast.
		if (rv != null && getPushInfoListener!=null) {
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
			
							// An empty reply arrives at the listener as an empty list rather than
							// null. On the error branches and on parse failures, the listener is
							// not called at all.
							if (rv.equals("[]") || rv.equals("")) {
								getPushInfoListener.getPushInfoResult(new LinkedList<M_PushInfo>());
							} else {
							 
							  Type listType = new TypeToken<LinkedList<M_PushInfo>>() {
								}.getType();
							 List<M_PushInfo> m_PushInfos = gson.fromJson(rv, listType);
							 getPushInfoListener.getPushInfoResult(m_PushInfos);
			
							}
						}
			
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	     }
		 // Placed outside the null check so that the dialog closes on every path, including errors
		 // and caught parse failures.
		 UsliApplication.stopProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}

	
	public GetPushInfoListener getGetPushInfoListener() {
		return getPushInfoListener;
	}

	public void setGetPushInfoListener(
			GetPushInfoListener getPushInfoListener) {
		this.getPushInfoListener = getPushInfoListener;
	}

	public interface GetPushInfoListener {
		public void getPushInfoResult(List<M_PushInfo> pushInfos );
	}

	private GetPushInfoListener getPushInfoListener;

}
