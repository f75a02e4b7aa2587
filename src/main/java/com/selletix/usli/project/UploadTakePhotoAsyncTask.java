/*
 * Uploads a project's photos and hands the outcome to TakePhotoListener. doInBackground builds a
 * JSON body with the ProjectID and an UploadImgList array of name and image entries and posts it.
 * onPostExecute shows a toast for server-unavailable and exception replies and parses other
 * replies into an M_Result. The listener is called on every path, with null when no result was
 * parsed, and the progress dialog opened in onPreExecute is closed at the end.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_TakePhoto;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.view.CustomProgressDialog;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTakePhotoAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context = null;
	private M_TakePhoto takePhoto;

	public UploadTakePhotoAsyncTask(Context context, M_TakePhoto takePhoto) {
		super();
		this.context = context;
		this.takePhoto = takePhoto;

	}

	@Override
	protected String doInBackground(Void... params) {
		String rv = null;
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("ProjectID", takePhoto.getProjectID());

			JSONArray jsonArray = new JSONArray();
			// A null image list still sends an empty UploadImgList array.
			if (takePhoto.getUploadImgList() != null) {
				for (int i = 0; i < takePhoto.getUploadImgList().size(); i++) {
					JSONObject jsonParam2 = new JSONObject();
					jsonParam2.put("ImageName", ((M_UploadImg) takePhoto.getUploadImgList().get(i)).getImageName());
					jsonParam2.put("ImageObj", ((M_UploadImg) takePhoto.getUploadImgList().get(i)).getImageObj());
					// Each entry is written at the same index it had in the source list, which
					// keeps the order.
					jsonArray.put(i,jsonParam2);
				}
				
			}
			
			jsonParam.putOpt("UploadImgList", jsonArray);
			rv = NetgsonHelper.postImage(true, NetgsonHelper.takePhotourl, jsonParam, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rv;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		M_Result res = null;
		if (result != null) {
			try {
				Gson gson = new Gson();
				if (result.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (result.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(result, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.contains("\"IsSuccess\":false")) {
					// Unlike the other failures, a failed result is not toasted; the listener gets
					// it, with a missing-token message replaced by a retry message.
					res = gson.fromJson(result, M_Result.class);
					if (res.getMsg().contains("无token")) {
						res.setMsg("网络未知错误，请重试!");
					}
				} else {
					Type resType = new TypeToken<M_Result>() {
					}.getType();
					res = gson.fromJson(result, resType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Called from finally, so takePhotoListener must be set before the task finishes;
				// after a parse exception it receives res as it stood, often null.
				takePhotoListener.takePhotoResult(res);
			}
		} else {
			// No reply at all, such as after a JSONException while building the body, also reaches
			// the listener as null.
			takePhotoListener.takePhotoResult(res);
		}
		UsliApplication.stopProgressDialog();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomProgressDialog diaog = UsliApplication.startProgressDialog(context);
		// The back key can cancel the dialog, but touches outside it cannot.
		diaog.setCancelable(true);
		diaog.setCanceledOnTouchOutside(false);
	}

	private TakePhotoListener takePhotoListener;

	public TakePhotoListener getTakePhotoListener() {
		return takePhotoListener;
	}

	public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
		this.takePhotoListener = takePhotoListener;
	}

	public interface TakePhotoListener {
		void takePhotoResult(M_Result result);
	}

}
