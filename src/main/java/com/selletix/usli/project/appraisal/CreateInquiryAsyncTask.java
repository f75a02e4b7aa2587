/*
 * Posts a request to create an inquiry for an existing appraisal, carrying the user, the location
 * detail and the applicant name, and passes the parsed reply to a listener. It follows the same
 * dialog lifecycle as AppraisalAsyncTask: shown in onPreExecute and stopped at the end of
 * onPostExecute whichever branch runs. Unlike that task, it shows the server's own message for
 * IsSuccess=false replies and a toast for an empty reply.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.CallBackAppraisalView;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateInquiryAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;

	private String UserID;
	
	private String LocationDetail, ApplyUserName;

	private CreateInquiryListener createInquiryListener;
	
	private int AppraisalID;

	public CreateInquiryAsyncTask(Context context,int AppraisalID,String UserID,String LocationDetail,String ApplyUserName) {
		this.context = context;
		this.UserID = UserID;
		this.LocationDetail = LocationDetail;
		this.ApplyUserName = ApplyUserName;
		this.AppraisalID = AppraisalID;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Stays null when the body cannot be built, which skips all handling below except stopping
		// the dialog.
		String s = null;
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("AppraisalID", AppraisalID);
			jsonParam.put("UserID", UserID);
			jsonParam.put("LocationDetail", LocationDetail);
			jsonParam.put("ApplyUserName", ApplyUserName);
			s = NetgsonHelper.postServerreceive(true,
					NetgsonHelper.createinquiryurl, jsonParam, context);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// Only null is screened out here, so an empty string reaches the empty-data toast below.
		if (rv != null && createInquiryListener != null) {
			try {
				Gson gson = new Gson();
				// The checks run in order on the raw text: outage page, exception body, failure
				// flag, then empty reply.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();

				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT).show();
				} else {
					// Any other text is taken as a success body and parsed into
					// CallBackAppraisalView for the listener.
					CallBackAppraisalView callBackAppraisalView = gson.fromJson(rv, CallBackAppraisalView.class);
					createInquiryListener.createInquiryResult(callBackAppraisalView);
				}
			} catch (Exception e) {
				// Parse errors and listener errors are caught so the dialog below still closes.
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

	public interface CreateInquiryListener {
		public void createInquiryResult(CallBackAppraisalView callBackAppraisalView);
	}

	public CreateInquiryListener getCreateInquiryListener() {
		return createInquiryListener;
	}

	public void setCreateInquiryListener(
			CreateInquiryListener createInquiryListener) {
		this.createInquiryListener = createInquiryListener;
	}

}
