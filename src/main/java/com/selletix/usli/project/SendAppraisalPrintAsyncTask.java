/*
 * Requests an appraisal print with a GET call and reports back through SendAppraisalListener with
 * an M_Result when a listener is set. The task opens the shared progress dialog before starting
 * and closes it when done. onPostExecute turns each kind of reply, and a missing reply while the
 * network is down, into an M_Result whose error message describes the failure.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;

public class SendAppraisalPrintAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private String UserID;
	private String PrintID;

	public SendAppraisalPrintAsyncTask(Context context, String userID, String printID) {
		super();
		this.context = context;
		this.UserID = userID;
		this.PrintID = printID;
	}

	public String getUrl() {
		// Builds the query by plain concatenation; for example UserID "5" and PrintID "9" give the
		// base URL followed by ?UserID=5&PrintID=9.
		return new StringBuffer(NetgsonHelper.sendappraisalprinturl).append("?UserID=" + UserID + "&PrintID=" + PrintID).toString();
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true, getUrl(), context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		M_Result m_Result = null;
		if (rv != null && sendAppraisalListener != null) {
			try {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {

					m_Result = new M_Result();
					m_Result.setErrorMsg("服务器异常！");

				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					m_Result = new M_Result();
					m_Result.setErrorMsg(mexception.getExceptionMessage());
				} else if (rv.contains("\"IsSuccess\":false")) {
					m_Result = gson.fromJson(rv, M_Result.class);
					if (m_Result.getMsg().contains("无token")) {
						m_Result.setMsg("网络未知错误，请重试!");
					}
					// The message is copied into ErrorMsg so callers can read every failure from
					// the same field.
					m_Result.setErrorMsg(m_Result.getMsg());
				} else if (rv.equals("[]") || rv.equals("")) {
					m_Result = new M_Result();
					m_Result.setErrorMsg("返回数据为空！");
				} else {
					m_Result = gson.fromJson(rv, M_Result.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally, so the listener is called even when parsing throws, and then it
				// receives whatever m_Result held at that point, possibly null.
				sendAppraisalListener.sendAppraisalResult(m_Result);
			}
		} else {
			// Reached when there was no reply or no listener; only a failed network check produces
			// an error result, otherwise the listener gets null.
			if (!CommonUtil.isValidNetwork(this.context)) {
				m_Result = new M_Result();
				m_Result.setErrorMsg("当前网络异常！");
			}
			if (sendAppraisalListener != null)
				sendAppraisalListener.sendAppraisalResult(m_Result);
		}
		UsliApplication.stopProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}

	private SendAppraisalListener sendAppraisalListener;

	public SendAppraisalListener getSendAppraisalListener() {
		return sendAppraisalListener;
	}

	public void setSendAppraisalListener(SendAppraisalListener sendAppraisalListener) {
		this.sendAppraisalListener = sendAppraisalListener;
	}

	public interface SendAppraisalListener {
		void sendAppraisalResult(M_Result result);
	}

}
