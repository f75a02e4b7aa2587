/*
 * Loads one of four filter lists, chosen by the TYPE_ constants, from the server on a background
 * thread. The list is passed to a listener along with a parent and a child TextView. The type
 * given at construction chooses both the request URL and the label of a no-filter entry inserted
 * at the head of the parsed list. Error responses are shown as toasts instead. The progress dialog
 * started in onPreExecute is stopped after the response, whatever happened.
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
import com.selletix.usli.model.M_KeyValue;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class GetFilterInfomationAsyncTask extends AsyncTask<Void, Void, String>{
	
	public interface GetInfomationListener {
		void getInfomationResult(List<M_KeyValue> m_KeyValues, TextView parent,TextView child);
	}
	
	
	public final static int TYPE_DISTRICT=1;
	public final static int TYPE_CIRCLEINFO=2;
	public final static int TYPE_PROJECTTTYPE=3;
	public final static int TYPE_PLATE=4;
	/**
	 * One of the TYPE_ constants; any other value gives an empty URL and an empty no-filter label.
	 */
	private int infotype;
	
	private GetInfomationListener getInfomationListener;	
	
	
	private Context context;
	private TextView textView;

	private TextView childTextView;
	/**
	 * Only used for TYPE_PLATE, where it becomes the DistrictID query value.
	 */
	private String distractId;

	
	
	public GetFilterInfomationAsyncTask(Context context,int infotype,TextView textView,String distractId,TextView childTextView) {
		this.infotype=infotype;
		this.context=context;
		this.textView=textView;
		this.childTextView=childTextView;
		this.distractId=distractId;
	}



	private String geturl() {
		String url;
		switch (infotype) {
		case TYPE_DISTRICT:
			url=NetgsonHelper.getdistrictlisturl;
			break;
		
		case TYPE_CIRCLEINFO:
			url=NetgsonHelper.getcirclelisturl;
			break;
		case TYPE_PLATE:
			// For example a district id of 12 gives the plate URL followed by ?DistrictID=12. The
			// id is appended unencoded, and a null id appends the text null.
			url=new StringBuilder(NetgsonHelper.getplatelisturl).append("?DistrictID=").append(distractId) .toString();
			break;
		case TYPE_PROJECTTTYPE:
			url=NetgsonHelper.getprojecttypeurl;
			break;

		default:
			url="";
			break;
		}
		return url;
	}
	

	@Override
	protected String doInBackground(Void... arg0) {
		return NetgsonHelper.getIsFromUrl(true, geturl(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// Without a listener the response is ignored, and a null response shows nothing.
		if (rv != null && getInfomationListener != null) {
			try {
				Gson gson=new Gson();				
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
				}else if (rv.contains("ExceptionType")) {
					M_Exception mexception=gson.fromJson(rv, M_Exception.class);
					Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
				}else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs=gson.fromJson(rv, M_Result.class);
					// A message containing the token marker is replaced by a generic retry text.
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
				}else {
					try {
						// "" is read as "[]", so an empty list still gets the "no filter" entry.
						rv=rv.equals("")?"[]":rv;
						Type listType = new TypeToken<LinkedList<M_KeyValue>>() {}.getType();
						List<M_KeyValue> m_KeyValues=gson.fromJson(rv, listType);
						// leading "no filter" entry with an empty key
						M_KeyValue m_KeyValue=new M_KeyValue();
						m_KeyValue.setKey("");
						String valueString="";
						
						switch (infotype) {
						case TYPE_DISTRICT:
							valueString="不限区域";
							break;
						
						case TYPE_CIRCLEINFO:
							valueString="不限环线";
							break;
						case TYPE_PROJECTTTYPE:
							valueString="不限类型";
							break;
						case TYPE_PLATE:
							valueString="不限板块";
							break;

						default:
							break;
						}
						
						m_KeyValue.setValue(valueString);
						// The no-filter choice becomes position 0, ahead of every server entry,
						// and carries an empty key.
						m_KeyValues.add(0, m_KeyValue);
						getInfomationListener.getInfomationResult(m_KeyValues, textView, childTextView);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			} catch (Exception e) {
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

	public GetInfomationListener getGetInfomationListener() {
		return getInfomationListener;
	}

	public void setGetInfomationListener(GetInfomationListener getInfomationListener) {
		this.getInfomationListener = getInfomationListener;
	}
	
	

}
