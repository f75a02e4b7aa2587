/*
 * Fetches the details of one unit, identified by UGUID and a user ID, and passes them to a
 * listener parsed into M_UnitInfo. doInBackground sends the request through NetgsonHelper, and
 * onPostExecute screens the response text in the same order as the address and unit list tasks. No
 * progress dialog is shown. On a null response, a missing listener or a parse error, the listener
 * is not called.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_UnitInfo;
import com.selletix.usli.net.NetgsonHelper;

/**
 * 获取地址单元信息
 *
 */
public class GetUnitInfoAsyncTask extends AsyncTask<Void, Void, String> {
	private GetUnitInfoListener getUnitInfoListener;
	private Context context;
	private String UGUID;
	private String UserID;

	public GetUnitInfoAsyncTask(Context context, String UGUID,String UserID) {
		this.context = context;
		this.UGUID = UGUID;
		this.UserID = UserID;
	}

	public String getUrl() {
		StringBuffer url = new StringBuffer(NetgsonHelper.getunitinfourl);
		// Produces "?UGUID=<UGUID>&UserID=<UserID>" after the base URL, with both values appended
		// as given.
		url.append("?UGUID=" + UGUID+"&UserID="+UserID);
		return url.toString();
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true, getUrl(), context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		if(rv !=null){
			if (getUnitInfoListener != null) {
				try {
					Gson gson = new Gson();
					if (rv.contains("Service Unavailable")) {
						Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT)
								.show();
					}
					// 判断是否包含异常信息
					else if (rv.contains("ExceptionType")) {
						M_Exception mexception = gson.fromJson(rv,
								M_Exception.class);
						Toast.makeText(context,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					}
					// 判断是否成功
					else if (rv.contains("\"IsSuccess\":false")) {
						M_Result rs = gson.fromJson(rv, M_Result.class);
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(context, rs.getMsg(),
								Toast.LENGTH_SHORT).show();
					} else {
						// A body of "[]" or an empty body is reported as null. Any other body that
						// passed the error checks is parsed as a single M_UnitInfo object.
						if (!rv.equals("[]") && !rv.equals("")) {
							M_UnitInfo m_UnitInfo = gson.fromJson(rv,
									M_UnitInfo.class);
							getUnitInfoListener.getUnitInfoResult(m_UnitInfo);
						} else {
							getUnitInfoListener.getUnitInfoResult(null);
						}
					}
				} catch (Exception e) {
					// A parse failure is only logged and the listener gets no call, so a caller
					// waiting on it receives nothing.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Only calls the base method; nothing is shown while this request runs.
		super.onPreExecute();
	}


	public GetUnitInfoListener getGetUnitInfoListener() {
		return getUnitInfoListener;
	}

	public void setGetUnitInfoListener(GetUnitInfoListener getUnitInfoListener) {
		this.getUnitInfoListener = getUnitInfoListener;
	}

	public interface GetUnitInfoListener {
		public void getUnitInfoResult(M_UnitInfo m_UnitInfo);

	}
}
