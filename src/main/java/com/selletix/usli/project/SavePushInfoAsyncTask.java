/*
 * Sends one push-notification setting to the server and reports the reply. doInBackground copies
 * the price fields of an M_PushInfo into a JSON body, adds the constructor's isPush and flag as
 * PushStatus and PushType, and posts it. onPostExecute sorts the reply string into error toasts or
 * a parsed M_Result handed to SavePushListener. When isShowDialog is true, onPreExecute opens the
 * shared progress dialog and onPostExecute closes it.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_PushInfo;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePushInfoAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private M_PushInfo m_PushInfo;
	private boolean isPush;
	private boolean isShowDialog;
	private int flag;

	public SavePushInfoAsyncTask(Context context, M_PushInfo m_PushInfo, int flag, boolean isPush, boolean isShowDialog) {
		this.m_PushInfo = m_PushInfo;
		this.context = context;
		this.isPush = isPush;
		this.flag = flag;
		this.isShowDialog = isShowDialog;
	}

	@Override
	protected String doInBackground(Void... params) {
		JSONObject jsonParam = new JSONObject();
		String rv = null;
		try {
			jsonParam.put("UserID", m_PushInfo.getUserID());
			jsonParam.put("MaxPrice", m_PushInfo.getMaxPrice());
			jsonParam.put("MinPrice", m_PushInfo.getMinPrice());
			jsonParam.put("PresentPrice", m_PushInfo.getPresentPrice());
			jsonParam.put("PGuid", m_PushInfo.getPGuid());
			// PushStatus and PushType come from the constructor arguments, not from m_PushInfo's
			// own status and type fields.
			jsonParam.put("PushStatus", isPush);
			jsonParam.put("PushType", flag);
			rv = NetgsonHelper.postServerreceive(true, NetgsonHelper.savepushinfourl, jsonParam, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// rv is still null when building the body threw a JSONException, so onPostExecute skips
		// straight to closing the dialog.
		return rv;
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// With no listener set, the reply is ignored entirely, including the error toasts.
		if (rv != null && getSavePushListener() != null) {
			try {
				Gson gson = new Gson();
				// The substring checks run in this order, so a reply is classed by its first
				// matching marker; for example a body holding both ExceptionType and
				// "IsSuccess":false is shown as an exception.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// A missing-token message is swapped for a generic retry message before it is
					// shown.
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT).show();
				} else {
					M_Result m_Result = gson.fromJson(rv, M_Result.class);
					getSavePushListener().savePushResult(m_Result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Parse failures above are only logged, and the dialog is still closed because this step
		// sits outside the try.
		if (isShowDialog) {
			UsliApplication.stopProgressDialog();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(isShowDialog){
			UsliApplication.startProgressDialog(context);
		}

	}

	private SavePushListener savePushListener;

	public SavePushListener getSavePushListener() {
		return savePushListener;
	}

	public void setSavePushListener(SavePushListener savePushListener) {
		this.savePushListener = savePushListener;
	}

	public interface SavePushListener {
		void savePushResult(M_Result result);
	}

}
