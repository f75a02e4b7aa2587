/*
 * Fetches the completion-year ranges from the server on a background thread and hands them to a
 * listener, together with the TextView given at construction. A leading any-year entry is added to
 * the list first. A progress dialog is started before the request and stopped after the response
 * is handled, whatever the outcome. Error responses are detected by substring checks on the raw
 * text and shown as toasts, and in those cases the listener is not called.
 */
package com.selletix.usli.user.search;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_YearRange;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class GetCompletionYearRangeListAsyncTask extends	AsyncTask<Void, Void, String>{
	public interface GetYearRangeListener {
		void getYearRangeResult(List<M_YearRange> m_YearRanges,TextView textView);
	}
	/**
	 * When null at completion, the response is discarded and only the progress dialog is stopped.
	 */
	private GetYearRangeListener getYearRangeListener;
	
	
	private Context context;
	private TextView textView;
	
	public GetCompletionYearRangeListAsyncTask(Context context,TextView textView) {
		this.context=context;
		this.textView=textView;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getcompletionyearrangelisturl,context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A null response skips all handling, toasts included.
		if (rv != null && getYearRangeListener != null) {
			Gson gson=new Gson();
			
			// The checks run in this order, so a body containing both the exception marker and the
			// failure flag is reported as an exception.
			if (rv.contains("Service Unavailable")) {
				Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
			}else if (rv.contains("ExceptionType")) {
				M_Exception mexception=gson.fromJson(rv, M_Exception.class);
				Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
			}else if (rv.contains("\"IsSuccess\":false")) {
				M_Result rs=gson.fromJson(rv, M_Result.class);
				// A message containing the token marker is replaced by a generic network-error
				// text before display.
				if (rs.getMsg().contains("无token")) {
					rs.setMsg("网络未知错误，请重试!");
				}
				Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
			}else if (rv.equals("[]") || rv.equals("")) {
				Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT).show();
			}else {
				Type listType = new TypeToken<LinkedList<M_YearRange>>() {}.getType();
				List<M_YearRange> m_YearRanges=gson.fromJson(rv, listType);
				// leading "any year" entry with no year bounds
				M_YearRange m_YearRange=new M_YearRange();
				m_YearRange.setRangeTitle("不限年代");
				m_YearRange.setBeginYear(0);
				m_YearRange.setEndYear(0);
				m_YearRanges.add(0, m_YearRange);
				
				getYearRangeListener.getYearRangeResult(m_YearRanges, textView);
			}		
		}
		UsliApplication.stopProgressDialog();
	}

	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		UsliApplication.startProgressDialog(context);
	}

	public GetYearRangeListener getGetYearRangeListener() {
		return getYearRangeListener;
	}

	public void setGetYearRangeListener(GetYearRangeListener getYearRangeListener) {
		this.getYearRangeListener = getYearRangeListener;
	}
	

}
