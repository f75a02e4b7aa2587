/*
 * Fetches one page of the user's entrustment orders on a background thread and reports the parsed
 * list to a GetEorderListener on the UI thread. onPreExecute shows the shared progress dialog, and
 * doInBackground gets the raw reply text from NetgsonHelper. onPostExecute sorts the reply by its
 * content: a service-unavailable page, a server exception, a failed M_Result, an empty reply, or
 * otherwise a JSON list. setGetEorderListener must be called before execute, because onPostExecute
 * calls the listener without a null check.
 */
package com.selletix.usli.mypro;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_EOrderResult;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：获取用户委托单列表任务（分页）
 */
public class GetEorderListAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private String userId;
	private int currentPage;
	private int pageNum;
	private GetEorderListener getEorderListener;

	public GetEorderListAsyncTask(Context context, String userId, int currentPage, int pageNum) {
		this.context = context;
		this.userId = userId;
		this.currentPage = currentPage;
		this.pageNum = pageNum;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The query is built by concatenation; for example, user 12, page 2 and 10 per page gives
		// ?UserID=12&Page=2&PageNum=10.
		return NetgsonHelper.getIsFromUrl(true,
				NetgsonHelper.geteorderList + "?UserID=" + userId + "&Page=" + currentPage + "&PageNum=" + pageNum,
				context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// The list stays null on every error branch; an empty page comes back as an empty list.
		List<M_EOrderResult> orders = null;
		if (rv != null) {
			try {
				Gson gson = new Gson();
				// The tests go from the most specific text to the least specific, and only the
				// final branch parses the reply as an order list.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// A reply that reports a missing token is shown as a generic network error
					// instead of the server text.
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
				} else if (rv.equals("[]") || rv.equals("")) {
					orders = new LinkedList<M_EOrderResult>();
				} else {
					Type listType = new TypeToken<LinkedList<M_EOrderResult>>() {}.getType();
					orders = gson.fromJson(rv, listType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
		}
		// The listener gets null after a null reply, any error branch or a parse exception, and
		// the progress dialog is closed in every case.
		getEorderListener.getEorderResult(orders);
		UsliApplication.stopProgressDialog();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}

	public void setGetEorderListener(GetEorderListener getEorderListener) {
		this.getEorderListener = getEorderListener;
	}

	public interface GetEorderListener {
		public void getEorderResult(List<M_EOrderResult> orders);
	}
}
