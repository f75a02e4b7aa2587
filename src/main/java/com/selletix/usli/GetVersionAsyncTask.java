/*
 * Requests the version record for app type 2 in the background and, back on the main thread,
 * classifies the raw reply in a fixed order before notifying the listener set through
 * setGetVersionListener.
 */
package com.selletix.usli;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_Version;
import com.selletix.usli.net.NetgsonHelper;

/**
 * Fetches version info off the main thread and reports to the listener; null is reported for
 * failed, empty or unparsable replies.
 */
public class GetVersionAsyncTask extends AsyncTask<Void, Void, String> {
	public interface GetVersionListener{
		public void getVersionResult(M_Version m_Version);
	}
	private GetVersionListener getVersionListener;
	
	Context context;// 上下文 
	
	public GetVersionAsyncTask(Context context){
		this.context=context;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String responseString = null;
		// Any network error is swallowed and leaves null, which onPostExecute treats like an
		// unavailable server.
		try {
			responseString = NetgsonHelper.getIsFromUrl(true, 
					new StringBuffer(NetgsonHelper.getversionurl).append("?AppType=2")
					.toString(), context);
		} catch (Exception e) {}
		return responseString;
	}
	@Override
	protected void onPostExecute(String json) {
		super.onPostExecute(json);		
		// The checks run in order, so a body holding both "ExceptionType" and "IsSuccess":false is
		// handled as an exception; only a reply passing every check is parsed as M_Version.
		if (json!=null&&getVersionListener!=null) {
			try {
				Gson gson =new Gson();
				if (json.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
					getVersionListener.getVersionResult(null);
					return;
				}
				if (json.contains("ExceptionType")) {
					M_Exception mexception=gson.fromJson(json, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
					getVersionListener.getVersionResult(null);
				}else if (json.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(json, M_Result.class);
					// A reply whose message mentions a missing token is shown to the user as a
					// generic retry message instead.
					if(rs.getMsg().contains("无token")){
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
					getVersionListener.getVersionResult(null);
				}else if (json.equals("[]")||json.equals("")) {
					Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT).show();
					getVersionListener.getVersionResult(null);
				}else {
					M_Version m_Version=gson.fromJson(json, M_Version.class);
					getVersionListener.getVersionResult(m_Version);
				}				
			} catch (Exception e) {
				Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				getVersionListener.getVersionResult(null);
				e.printStackTrace();
			}
		}else {
			Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
			getVersionListener.getVersionResult(null);
		}
	}
	
	@Override
	protected void onPreExecute() {		
		super.onPreExecute();
	}
	
	public GetVersionListener getGetVersionListener() {
		return getVersionListener;
	}

	public void setGetVersionListener(GetVersionListener getVersionListener) {
		this.getVersionListener = getVersionListener;
	}
}
