/*
 * Fetches the units at one project address, optionally narrowed to a unit number, and hands them
 * to a listener as a list of M_Unit. getUrl builds the query, doInBackground sends it through
 * NetgsonHelper, and onPostExecute screens the response text for server errors before parsing it.
 * The listener is called only when a response arrives and no error text is found in it.
 */
package com.selletix.usli.project.appraisal;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_Unit;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取地址单元
 *
 */
public class GetUnitListAsyncTask extends AsyncTask<Void, Void, String> {
	private GetUnitListener getUnitListener;
	private Context context;
	private String PGUID;
	private String Address;
	/**
	 * A value of -1 means no unit number filter (see getUrl).
	 */
	private int UnitNo;

	public GetUnitListAsyncTask(Context context, String PGUID,String Address,int UnitNo) {
		this.PGUID = PGUID;
		this.Address = Address;
		this.UnitNo = UnitNo;
		this.context = context;
	}

	/**
	 * Address is percent-encoded with Uri.encode, so spaces or Chinese text survive in the query,
	 * while PGUID and UnitNo are appended raw. For example, UnitNo 3 ends the query with
	 * "&UnitNo=3", and -1 ends it with "&UnitNo=" and an empty value.
	 */
	public String getUrl() {
		if(UnitNo != -1){
			StringBuffer url = new StringBuffer(NetgsonHelper.getunitlisturl);
			url.append("?PGUID="+PGUID+"&Address="+Uri.encode(Address)+"&UnitNo="+UnitNo);
			return url.toString();
		}else{
			// -1 表示不指定单元号
			StringBuffer url = new StringBuffer(NetgsonHelper.getunitlisturl);
			url.append("?PGUID="+PGUID+"&Address="+Uri.encode(Address)+"&UnitNo=");
			return url.toString();	
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return NetgsonHelper.getIsFromUrl(true, getUrl(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		if(rv !=null){
			if (getUnitListener != null) {
				try {
					Gson gson = new Gson();
					// The checks run in order: an unavailable-service page, then a server
					// exception body, then an IsSuccess false body. Each of these shows a toast
					// and skips the listener.
					if (rv.contains("Service Unavailable")) {
						Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT)
								.show();
					}
					// 判断是否包含异常信息
					else if (rv.contains("ExceptionType")) {
						M_Exception mexception = gson.fromJson(rv,
								M_Exception.class);
						Toast.makeText(context,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					}
					// 判断是否成功
					else if (rv.contains("\"IsSuccess\":false")) {
						M_Result rs = gson.fromJson(rv, M_Result.class);
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(context, rs.getMsg(),
								Toast.LENGTH_SHORT).show();
					} else {
						// "[]" or an empty body becomes null. Otherwise the body is read as a JSON
						// array into a LinkedList of M_Unit.
						if (!rv.equals("[]") && !rv.equals("")) {
							Type listType = new TypeToken<LinkedList<M_Unit>>() {
							}.getType();
							List<M_Unit> m_Units = gson.fromJson(rv,
									listType);
							getUnitListener.getUnitResult(m_Units);
						} else {
							getUnitListener.getUnitResult(null);
						}
					}
				} catch (Exception e) {
					// A parse failure is only logged; the listener is not called.
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}


	public GetUnitListener getGetUnitListener() {
		return getUnitListener;
	}

	public void setGetUnitListener(GetUnitListener getUnitListener) {
		this.getUnitListener = getUnitListener;
	}

	public interface GetUnitListener {
		public void getUnitResult(List<M_Unit> m_Units);

	}
}
