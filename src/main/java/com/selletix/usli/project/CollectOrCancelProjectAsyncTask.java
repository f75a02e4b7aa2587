/*
 * Sends one background request to one of two server endpoints, picked by flag, for a user id and
 * project id, and reports the parsed reply. onPostExecute sorts the reply text by ordered
 * substring checks and shows a toast for each outcome. It calls the listener only for a non-empty
 * reply that matches none of the error checks. A progress dialog opens in onPreExecute and closes
 * after every reply, including null and unparsable ones.
 */
package com.selletix.usli.project;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

public class CollectOrCancelProjectAsyncTask extends
AsyncTask<Void, Void, String> {
	private Context context;
	private  int flag;
    private String userId;
    private String projectId;
	
	public CollectOrCancelProjectAsyncTask(Context context, int flag,String userId,String projectId) {
		this.flag = flag;
		this.context = context;
		this.userId=userId;
		this.projectId=projectId;
	}

	public String getUrl(){
		
		// flag 1 selects addfavouriteprojecturl and any other value selects
		// cancelfavouriteprojecturl. Both get the ids appended as given; for example, userId "7"
		// and projectId "42" give "?UserID=7&ProjectID=42".
		return  (flag==1) ?new StringBuffer(NetgsonHelper.addfavouriteprojecturl).append("?UserID="+userId+"&ProjectID="+projectId).toString():
			new StringBuffer(NetgsonHelper.cancelfavouriteprojecturl).append("?UserID="+userId+"&ProjectID="+projectId).toString();
	}
		@Override
		protected String doInBackground(Void... arg0) {
			return NetgsonHelper.getIsFromUrl(true,getUrl(),context);

		}

		@Override
		protected void onPostExecute(String rv) {
			super.onPostExecute(rv);
			// The checks run in order and the first match wins, so a body containing both
			// "ExceptionType" and "\"IsSuccess\":false" is shown as an exception. A null reply or
			// an unset listener skips them all, with no toast.
			if (rv != null&&collectOrCancelListener!=null) {
				try{
					Gson gson = new Gson();
					if (rv.contains("Service Unavailable")) {
						Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT)
								.show();
						
					} else if (rv.contains("ExceptionType")) {
						M_Exception mexception = gson
								.fromJson(rv, M_Exception.class);
						Toast.makeText(context,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
						
					}else  if (rv.contains("\"IsSuccess\":false")) {
						M_Result rs = gson.fromJson(rv, M_Result.class);
						// A message mentioning a missing token is replaced by a generic retry
						// message before it is shown.
						if(rs.getMsg().contains("无token"))
							rs.setMsg("网络未知错误，请重试!");
						Toast.makeText(context, rs.getMsg(),
								Toast.LENGTH_SHORT).show();
						
					}else {
						if (rv.equals("[]") || rv.equals("")) {
							Toast.makeText(context, "返回数据为空！",
									Toast.LENGTH_SHORT).show();
						} else {
							M_Result m_Result = gson.fromJson(
									rv, M_Result.class);
							Toast.makeText(context,m_Result.getMsg(), Toast.LENGTH_SHORT).show();
							// Only this branch calls the listener; a parse error anywhere above is
							// caught and printed, and the dialog below still closes.
							collectOrCancelListener.collectOrCancelResult(m_Result);
						}
					}
				}catch(Exception e){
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

		private CollectOrCancelListener collectOrCancelListener;

		public CollectOrCancelListener getCollectOrCancelListener() {
			return collectOrCancelListener;
		}

		public void setCollectOrCancelListener(
				CollectOrCancelListener collectOrCancelListener) {
			this.collectOrCancelListener = collectOrCancelListener;
		}

		public interface CollectOrCancelListener {
			public void collectOrCancelResult(M_Result res);
		}
	}
