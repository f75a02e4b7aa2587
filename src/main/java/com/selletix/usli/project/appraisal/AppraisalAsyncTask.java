/*
 * Sends one appraisal request for a user and hands the parsed result to a listener on the UI
 * thread. onPreExecute shows the shared progress dialog. doInBackground builds a JSON body from
 * the M_Appraisal's project, its optional unit and its floor and area fields, then posts it to the
 * URL from getUrl. onPostExecute sorts the raw reply text: error shapes get a toast, and only a
 * normal body reaches the listener. The progress dialog is stopped at the end of onPostExecute
 * whichever branch runs, and with no listener set the reply is not parsed at all.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Appraisal;
import com.selletix.usli.model.M_AppraisalResult;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_ProjectInfo;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_Unit;
import com.selletix.usli.net.NetgsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppraisalAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;

	private String UserID;

	private M_Appraisal m_Appraisal;

	private GetAppraisalResultListener getAppraisalResultListener;

	public AppraisalAsyncTask(Context context, String UserID,
			M_Appraisal m_Appraisal) {
		this.context = context;
		this.UserID = UserID;
		this.m_Appraisal = m_Appraisal;
	}

	/**
	 * Appends the user as a query parameter to the base appraisal URL, e.g. base + "?UserID=42".
	 */
	public String getUrl() {
		return new StringBuffer(NetgsonHelper.appraisalurl1).append(
				"?UserID=" + UserID).toString();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays null if building the body throws, which onPostExecute treats the same as an empty
		// reply.
		String s = null;
		JSONObject jsonParam = new JSONObject();

		JSONObject projectParams = new JSONObject();
		JSONObject unitParams = new JSONObject();
		M_ProjectInfo projectInfo = m_Appraisal.getProject();
		M_Unit m_Unit = m_Appraisal.getUnit();
		// The appraisal's project must be non-null, since its getters are read without a check.
		try {

			projectParams.put("ProjectId", projectInfo.getProjectID());
			projectParams.put("Address", projectInfo.getAddress());
			projectParams.put("ProjectName", projectInfo.getProjectName());

			// Without a unit, an empty "Unit" object is still sent, so the body always carries
			// both the "Project" and "Unit" keys.
			if (m_Unit != null) {
				unitParams.put("UnitId", m_Unit.getUnitID());
				unitParams.put("UnitNo", m_Unit.getUnitNo());
				unitParams.put("TotalFloor", m_Unit.getTotalFloor());
				unitParams.put("CompletionYear", m_Unit.getCompletionYear());
			}
			jsonParam.put("Project", projectParams);
			jsonParam.put("Unit", unitParams);
			jsonParam.put("Towards", m_Appraisal.getTowards());
			jsonParam.put("Floor", m_Appraisal.getFloor());
			jsonParam.put("CompletionYear", m_Appraisal.getCompletionYear());
			jsonParam.put("TotalFloor", m_Appraisal.getTotalFloor());
			jsonParam.put("ConstructionArea", m_Appraisal.getConstructionArea());
			jsonParam.put("UnderGroundArea", m_Appraisal.getUnderGroundArea());

			s = NetgsonHelper.postServerreceive(true, getUrl(), jsonParam,
					context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A null or empty reply, or a missing listener, skips all parsing; the dialog is still
		// stopped below.
		if (!TextUtils.isEmpty(rv) && getAppraisalResultListener != null) {
			try {
				Gson gson = new Gson();
				// The checks run in order on substrings of the raw text, so an outage page wins
				// over an exception body, and an exception body wins over an IsSuccess=false
				// result.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器无法访问！", Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(),
							Toast.LENGTH_SHORT).show();

				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if (rs.getMsg().contains("无token"))
						rs.setMsg("网络未知错误，请重试!");
					Toast.makeText(context, "服务器错误！", Toast.LENGTH_SHORT)
							.show();
				} else if (!rv.equals("[]") && !rv.equals("")) {
					// This is the only branch that reaches the listener, and it passes back the
					// original request together with the parsed result.
					M_AppraisalResult m_AppraisalResult = gson.fromJson(rv,
							M_AppraisalResult.class);

					getAppraisalResultListener.getAppraisalResult(m_Appraisal,
							m_AppraisalResult);
				}
			} catch (Exception e) {
				// Gson parse errors and listener errors are caught here so the progress dialog
				// below is still stopped.
				e.printStackTrace();
			}

		}
		UsliApplication.stopProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		UsliApplication.startProgressDialog(context);
	}

	public interface GetAppraisalResultListener {
		public void getAppraisalResult(M_Appraisal m_Appraisal,
				M_AppraisalResult m_AppraisalResult);
	}

	public GetAppraisalResultListener getGetAppraisalResultListener() {
		return getAppraisalResultListener;
	}

	public void setGetAppraisalResultListener(
			GetAppraisalResultListener getAppraisalResultListener) {
		this.getAppraisalResultListener = getAppraisalResultListener;
	}

}
