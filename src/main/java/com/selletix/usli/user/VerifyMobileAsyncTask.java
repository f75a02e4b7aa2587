/*
 * Checks a mobile number against the server's verify endpoint on a background thread and reports
 * the result on the UI thread. The caller builds the task with the number, registers a
 * GetVerifyMobileListener, then executes it. doInBackground fetches the response string, and
 * onPostExecute sorts it: a server-unavailable or exception payload only shows a toast, and
 * anything else is parsed into an M_Result and passed to the listener.
 */
package com.selletix.usli.user;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

public class VerifyMobileAsyncTask extends AsyncTask<Void, Void, String> {

	private String mobile;
	private Context context;
	private GetVerifyMobileListener getVerifyMobileListener;
	
	public VerifyMobileAsyncTask(Context context,String mobile) {
		this.context = context;
		this.mobile = mobile;
	}

	/**
	 * Puts the number in the Mobile query parameter after the base verify URL.
	 */
	private String getUrlStr() {
		StringBuffer sb = new StringBuffer(NetgsonHelper.mobileVerifyurl);
		sb.append("?Mobile="+ this.mobile);
		return sb.toString();
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true, getUrlStr(), this.context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);

		// A null response or a missing listener ends here without a message, and parse errors are
		// only printed, so in those cases the listener is never called.
		if (rv != null) {
			if (getVerifyMobileListener == null) {
				return;
			}
			try {
				 Gson gson = new Gson(); 
				 if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if(rv.contains("ExceptionType")){
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				}else{
					// An empty body, an empty array and a failure flag all become an empty JSON
					// object, so the listener gets a freshly built M_Result instead of the
					// server's failure fields.
					if ((rv.equals("[]")) || (rv.equals("")) || rv.contains("\"IsSuccess\":false")) {
						rv = "{}";
					}
					M_Result m_Result = gson.fromJson(rv, M_Result.class);
					getVerifyMobileListener.getVerifyMobileResult(m_Result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	public GetVerifyMobileListener getGetVerifyMobileListener() {
		return getVerifyMobileListener;
	}

	public void setGetVerifyMobileListener(
			GetVerifyMobileListener getVerifyMobileListener) {
		this.getVerifyMobileListener = getVerifyMobileListener;
	}

	public interface GetVerifyMobileListener {
		public void getVerifyMobileResult(M_Result m_Result);
	}
	
}
