/*
 * Fetches the address list of a project identified by PGUID and hands it to a listener as strings.
 * onPreExecute shows the shared progress dialog, doInBackground sends the request through
 * NetgsonHelper, and onPostExecute sorts the response text before parsing it and then closes the
 * dialog. The listener should be set with setGetAddressListListener before execute, because
 * onPostExecute delivers the result only to it.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取地址列表
 *
 */
public class GetAddressListAsyncTask extends AsyncTask<Void, Void, String> {
	private GetAddressListListener getAddressListListener;
	private Context context;
	private String PGUID;

	public GetAddressListAsyncTask(Context context,String PGUID) {
		this.PGUID = PGUID;
		this.context = context;
	}

	public String getUrl() {
		StringBuffer url = new StringBuffer(NetgsonHelper.getprojectaddresslisturl);
		url.append("?PGUID="+PGUID);
		return url.toString();
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true, getUrl(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A result is parsed only when both the response and the listener are present. The three
		// error branches below show a toast and do not call the listener.
		if(rv !=null && getAddressListListener != null){
			try {
				Gson gson = new Gson();
				// The checks run in order on the raw text: an unavailable-service page, then a
				// server exception body, then an IsSuccess false body. Only text that matches none
				// of them is parsed as a JSON string array.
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
					// A message that mentions a missing token is replaced with a generic retry
					// message before it is shown.
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, rs.getMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					// An empty array or an empty body gives the listener null. A parse failure or
					// a missing response gives it an empty list, so callers can receive two
					// different kinds of "nothing".
					if (!rv.equals("[]") && !rv.equals("")) {
						Type listType = new TypeToken<LinkedList<String>>() {
						}.getType();
						List<String> mProjectAddressLists = gson.fromJson(rv,listType);
						getAddressListListener.getAddressListResult(mProjectAddressLists);
					} else {
						getAddressListListener.getAddressListResult(null);
					}
				}
			} catch (Exception e) {
				getAddressListListener.getAddressListResult(new ArrayList<String>());
				e.printStackTrace();
			}
		}else{
			getAddressListListener.getAddressListResult(new ArrayList<String>());
		}
		// Runs on every path out of onPostExecute and closes the dialog opened in onPreExecute.
		UsliApplication.stopProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}


	public GetAddressListListener getGetAddressListListener() {
		return getAddressListListener;
	}

	public void setGetAddressListListener(GetAddressListListener getAddressListListener) {
		this.getAddressListListener = getAddressListListener;
	}

	public interface GetAddressListListener {
		public void getAddressListResult(List<String> mProjectAddressLists);

	}
}
