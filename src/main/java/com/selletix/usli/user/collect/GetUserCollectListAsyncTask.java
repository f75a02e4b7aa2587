/*
 * Fetches one page of the user's collected projects on a background thread and hands the decoded
 * list to a GetCollectListener on the UI thread. onPreExecute opens a progress dialog, and every
 * onPostExecute path closes it right after calling the listener. The response string is sorted
 * into server-unavailable, exception and failure payloads, which show a toast and yield null, and
 * list payloads, which yield a list that may be empty.
 */
package com.selletix.usli.user.collect;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class GetUserCollectListAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private int currentPage;
	private int pageNum;
	private GetCollectListener getCollectListener;
	private int userId;
	private int SortColumn;
	private String Sort;

	public GetUserCollectListAsyncTask(Context context, int userId,int currentPage,int pageNum,int SortColumn,String Sort) {
		this.context = context;
		this.userId = userId;
		this.currentPage = currentPage;
		this.pageNum = pageNum;
		this.SortColumn = SortColumn;
		this.Sort ="true";
	}

	@Override
	protected String doInBackground(Void... params) {
        // Builds the query from the stored values, e.g. user 5, page 2 and 20 per page give
        // UserID=5&Page=2&PageNum=20&SortColumn=...&Sort=true.
        return NetgsonHelper.getIsFromUrl(true,
				new StringBuffer(NetgsonHelper.usercollectlisturl).
				append("?UserID="+ userId+"&Page="+currentPage+"&PageNum="+pageNum+"&SortColumn="+SortColumn+"&Sort="+Sort).toString()
	            ,this.context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);

		List<M_Project> mprojects = null;
		if (rv != null && getCollectListener != null) {
			try {
				 Gson gson = new Gson();
				 if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if(rv.contains("ExceptionType")){
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				}else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// A missing-token message is replaced by a generic retry prompt before it is
					// shown.
					if(rs.getMsg().contains("无token")){
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
				}else {
					// An empty body or array counts as a valid empty page, which differs from the
					// null passed on error paths, so callers can tell "no items" from a failure.
					if ((rv.equals("[]")) || (rv.equals(""))) {
						mprojects = new LinkedList<M_Project>();
					}else{
						Type listType = new TypeToken<LinkedList<M_Project>>() {}.getType();
						mprojects = gson.fromJson(rv, listType);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				getCollectListener.getCollectResult(mprojects);
				UsliApplication.stopProgressDialog();
			}
		}else{
			getCollectListener.getCollectResult(mprojects);
			UsliApplication.stopProgressDialog();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}

	public GetCollectListener getGetCollectListener() {
		return getCollectListener;
	}

	public void setGetCollectListener(GetCollectListener getCollectListener) {
		this.getCollectListener = getCollectListener;
	}

	/**
	 *  定义异步回调接口
	 */
	public interface GetCollectListener {
		public void getCollectResult(List<M_Project> mprojects);
	}
}
