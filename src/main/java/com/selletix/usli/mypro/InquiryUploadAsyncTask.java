/*
 * Sends an order with photo attachments off the main thread. Each photo set is walked, and every
 * photo not yet marked uploaded is sent as a base64 JPEG data URI; the message in the server's
 * reply is stored as that photo's picture ID. Only when all sets succeed are the IDs joined into
 * the order and the order posted. Back on the main thread, the server's text is either shown as an
 * error toast or parsed for the listener, and the progress dialog opened beforehand is closed.
 */
package com.selletix.usli.mypro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_NewEOrder;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.pic.SelectPhoto;
import com.selletix.usli.util.ImageUtils;
import com.selletix.usli.util.view.CustomProgressDialog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads every not-yet-uploaded photo, then posts the order with the returned picture IDs; the
 * order is posted only when every photo was uploaded.
 */
public class InquiryUploadAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context = null;
	private OnInquiryUploadListener listener;
	private M_NewEOrder newOrder = null;
	/**
	 * getFileIDs also reads these photo sets, and it depends on postPhoto having filled in each
	 * picture ID.
	 */
	private SelectPhoto[] selPhotos;
	private Gson gson = new Gson();
	
	public InquiryUploadAsyncTask(Context context , M_NewEOrder order , SelectPhoto... photos){
		this.context = context;
		this.newOrder = order;
		this.selPhotos = photos;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		Boolean isAllUpload = true;
		// There is no early exit, so every set is tried even after a failure, and later photos can
		// still be marked uploaded for the next run.
		for (int i = 0; i < selPhotos.length; i++) {
			Boolean res = postPhoto(selPhotos[i]);
			if (res == false) {
				isAllUpload = false;
			}			
		}
		if (isAllUpload == true) {
			return postInquiry();
		} else {
			// A null result makes onPostExecute hand the listener null without any toast.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		M_Result res = null;
		// The listener gets null when the response is empty, in the two toast-only branches, or
		// when parsing throws; the finally block still calls it in those cases.
		if (!TextUtils.isEmpty(result) && listener != null) {
			try {
				Gson gson = new Gson();
				if (result.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (result.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(result, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				} else if (result.contains("\"IsSuccess\":false")) {
					res = gson.fromJson(result, M_Result.class);
					if (res.getMsg().contains("无token")) {
						res.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, res.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					java.lang.reflect.Type resType = new TypeToken<M_Result>() {}.getType();
					res = gson.fromJson(result, resType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				listener.onInquiryUploadResult(res);
			}
		} else if (listener != null) {
			listener.onInquiryUploadResult(res);
		}
		// This runs whether or not a listener is set, closing the dialog opened in onPreExecute.
		UsliApplication.stopProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CustomProgressDialog diaog = UsliApplication.startProgressDialog(context);
		diaog.setCancelable(true);
		diaog.setCanceledOnTouchOutside(false);
	}

	// 上传图片
	private Boolean postPhoto(SelectPhoto selPhoto) {
		// One failure makes the whole set report false, though the loop still sends the remaining
		// photos.
		Boolean isAllUpload = true;
		// 传参
		M_UploadImg uploadImg = new M_UploadImg();
		uploadImg.setReferenceType(11);
		uploadImg.setReferenceID(0);

		for (int i = 0; i < selPhoto.size(); i++) {
			try {
				if (!selPhoto.getData(i).isUpload()) {
					// 得到图片
					String path = selPhoto.getData(i).getPath();
					// 设置图片名称
					String name = path.substring(path.lastIndexOf("/") + 1);
					// For example, "/dcim/img.png" gives "img.JPEG", "a.b.jpg" gives "a.b.JPEG",
					// and "photo" gives "photo.JPEG".
					uploadImg.setImageName((name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name) + ".JPEG");
					uploadImg.setImageObj("data:image/jpeg;base64," + ImageUtils.getInstance().Bitmap2StrByBase64(path));

					// A JSONException thrown while building the request counts as a failed photo.
					JSONObject post = new JSONObject(gson.toJson(uploadImg));
					String result = NetgsonHelper.postImage(true, NetgsonHelper.uploadImageUrl, post, context);
					// A null or failed response leaves the photo marked not uploaded and stops the
					// order; the next run sends it again.
					if (result != null && !result.contains("\"IsSuccess\":false")) {
						M_Result res = gson.fromJson(result, M_Result.class);
						selPhoto.getData(i).setIsUpload(true);
						// The message field of a successful response becomes the picture ID that
						// getFileIDs later joins.
						selPhoto.getData(i).setPicID(res.getMsg());
					} else {
						isAllUpload = false;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				isAllUpload = false;
			}
		}
		return isAllUpload;
	}

	private String postInquiry() {
		String result = null;
		try {
			// The IDs must be set before serializing, because the request JSON is built from the
			// order object as it stands.
			newOrder.setFileIDs(getFileIDs());
			JSONObject post = new JSONObject(gson.toJson(newOrder));
			result = NetgsonHelper.postServerreceive(true, NetgsonHelper.newCreateEOrderUrl, post, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This is null if building the JSON failed, which onPostExecute treats like an empty
		// response.
		return result;
	}

	// 组织附件id
	private String getFileIDs() {
		// The IDs of every photo are joined, including ones uploaded in earlier runs; for example,
		// sets of two and one photos give "a,b,c", and no photos give "".
		StringBuilder IDs = new StringBuilder();
		for (int i = 0; i < selPhotos.length; i++) {
			SelectPhoto selPhoto = selPhotos[i];
			for (int j = 0; j < selPhoto.size(); j++) {
				IDs.append(selPhoto.getData(j).getPicID());
				IDs.append(",");
			}
		}
		// 去掉末尾的逗号
		if (IDs.length() > 0) {
			IDs.setLength(IDs.length() - 1);
		}
		return IDs.toString();
	}

	/**
	 * Set this before execute, because onPostExecute reads it on completion; without it the result
	 * is dropped, but the dialog still closes.
	 */
	public void setOnInquiryUploadListener(OnInquiryUploadListener listener) {
		this.listener = listener;
	}

	public interface OnInquiryUploadListener {
		void onInquiryUploadResult(M_Result result);
	}

}
