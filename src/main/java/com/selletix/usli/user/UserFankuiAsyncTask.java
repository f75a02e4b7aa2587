/*
 * Sends one feedback to the server in the background and reports the result to a FeedBackListener.
 * doInBackground turns the M_Feedback into a JSON object of string fields plus an image array and
 * posts it through NetgsonHelper.postImage. onPostExecute sorts the reply by substring checks,
 * shows a message when needed, and passes the parsed M_Result, or null, to the listener.
 * onPreExecute and onPostExecute start and stop a progress dialog held by UsliApplication, and
 * setFeedBackListener must be called before execute.
 */
package com.selletix.usli.user;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Feedback;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.view.CustomProgressDialog;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFankuiAsyncTask extends AsyncTask<Void, Void, String>{
	
	private Context context = null;
	private M_Feedback feedback;

	
	public UserFankuiAsyncTask(Context context,M_Feedback feedback){
		this.context = context;
		this.feedback=feedback;
	}
	
	
	@Override
	protected String doInBackground(Void... params) {
		try {   
			JSONObject jsonParam = new JSONObject();  
			// The numbers are sent as strings, so type 1 goes out as "1".
			jsonParam.put("Type",String.valueOf(feedback.getType()));  
			jsonParam.put("AppraisalID",String.valueOf(feedback.getAppraisalID()));
			jsonParam.put("PriceContent",String.valueOf(feedback.getPriceContent()));
			jsonParam.put("Content",feedback.getContent());
			
			JSONArray jsonArray= new JSONArray();  
			if(feedback.getUploadImgList()!=null) {
				for(int i=0;i<feedback.getUploadImgList().size();i++){
					JSONObject jsonParam2 = new JSONObject();  
					M_UploadImg m_UploadImg=feedback.getUploadImgList().get(i);
					jsonParam2.put("ImageName",m_UploadImg.getImageName());
					jsonParam2.put("ImageObj",m_UploadImg.getImageObj());
					jsonArray.put(i, jsonParam2);
				} 
			}
			// UploadImgList is always present and is an empty array when there are no images.
			jsonParam.putOpt("UploadImgList", jsonArray);
			return NetgsonHelper.postImage(true, NetgsonHelper.feedbackurl, jsonParam, context);
		
		} catch (JSONException e) {
			  e.printStackTrace();
			  // A JSON build failure returns null, which onPostExecute handles as an empty result.
			  return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		M_Result res=null;
		// Empty or null results skip parsing, show a failure message and pass null to the
		// listener.
		if (!TextUtils.isEmpty(result)) {
			try {
				Gson gson = new Gson();
				if (result.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！",Toast.LENGTH_SHORT).show();
				} else if (result.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(result, M_Exception.class);
					// The parsed exception is not shown; the user sees the same server-error
					// message as for an unavailable server.
					Toast.makeText(context, "服务器异常！",Toast.LENGTH_SHORT).show();
				}else if (result.contains("\"IsSuccess\":false")) {
					res = gson.fromJson(result, M_Result.class);
					if(res.getMsg().contains("无token")){
						res.setMsg("网络未知错误，请重试!");
					}
				} else {
					// Any other reply is parsed as M_Result, success or not.
					Type type = new TypeToken<M_Result>() {
					}.getType();
					res = gson.fromJson(result, type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {

			} catch (Throwable e) {

			} finally {
				// Runs after any exception or error in the branches above, so the listener is
				// called once with res, which is null for the server-error branches or when
				// parsing fails.
				getFeedBackListener().feedBackResult(res);
			}
		} else {
			//为空
			Toast.makeText(context, "数据提交失败，请重试",Toast.LENGTH_SHORT).show();
			getFeedBackListener().feedBackResult(res);
		}
		// Runs on both paths, after the listener has been called.
		UsliApplication.stopProgressDialog();
	}
	


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomProgressDialog diaog = UsliApplication.startProgressDialog(context);
		// Back can cancel the dialog, but a touch outside it does not.
		diaog.setCancelable(true);
		diaog.setCanceledOnTouchOutside(false);
	}
	
	public static interface FeedBackListener {
		public void feedBackResult(M_Result result);
		
	}

	private FeedBackListener feedBackListener;

	public FeedBackListener getFeedBackListener() {
		return feedBackListener;
	}

	public void setFeedBackListener(FeedBackListener feedBackListener) {
		this.feedBackListener = feedBackListener;
	}
	
	
}
