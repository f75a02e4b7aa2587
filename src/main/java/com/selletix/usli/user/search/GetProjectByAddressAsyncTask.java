/*
 * Searches projects by address one page at a time and hands the parsed list to a listener. execute
 * must be passed the address, page and page size in that order. Every failure except a
 * service-unavailable body reaches the listener as null. The progress dialog is shown only when
 * requested at construction.
 */
package com.selletix.usli.user.search;

import android.content.Context;
import android.net.Uri;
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

public class GetProjectByAddressAsyncTask extends AsyncTask<String, Void, String>{
	public interface GetProjectByAddressListener {
		void getProjectByAddressResult(List<M_Project> m_Projects);
	}
	
	private Context context;
	private GetProjectByAddressListener getProjectByAddressListener;
	/**
	 * Guards both starting and stopping the progress dialog, so the two calls stay paired.
	 */
	private boolean isShowDialog;
	
	public GetProjectByAddressAsyncTask(Context context,boolean isShowDialog) {
		this.context=context;
		this.isShowDialog=isShowDialog;
	}
	
	private String getProjectByAddressUrl(String address,String page,String pageNum) {
		// A null or empty address is sent as the fixed nofilterbuilding value rather than as an
		// empty parameter.
		if (address==null||address.equals("")) {
			address="nofilterbuilding";
		}
		// Only the address is percent-encoded; page and pageNum are appended as given. For
		// example, address 12 Main St with page 1 and pageNum 20 gives
		// ?Address=12%20Main%20St&Page=1&PageNum=20.
		return new StringBuffer(NetgsonHelper.getprojectbyaddressurl).append("?Address="+Uri.encode(address)+"&Page="+page+"&PageNum="+pageNum).toString();
	}

	@Override
	protected String doInBackground(String... params) {
		return NetgsonHelper.getIsFromUrl(true, getProjectByAddressUrl(params[0],params[1],params[2]),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		if (rv != null &&  getProjectByAddressListener!= null) {
			Gson gson=new Gson();
			
			// This case shows a toast and does not call the listener.
			if (rv.contains("Service Unavailable")) {
				 Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();						
			}else if (rv.contains("ExceptionType")) {
				M_Exception mexception=gson.fromJson(rv, M_Exception.class);
				getProjectByAddressListener.getProjectByAddressResult(null);
			}else if (rv.contains("\"IsSuccess\":false")) {
				M_Result rs=gson.fromJson(rv, M_Result.class);				
				getProjectByAddressListener.getProjectByAddressResult(null);
			}else {
				// "" is read as "[]", so an empty result gives the listener an empty list.
				rv=rv.equals("")?"[]":rv;
				Type listType = new TypeToken<LinkedList<M_Project>>() {}.getType();
				List<M_Project> m_Projects=gson.fromJson(rv, listType);
				getProjectByAddressListener.getProjectByAddressResult(m_Projects);
			}
			
		} else if (getProjectByAddressListener != null) {
			getProjectByAddressListener.getProjectByAddressResult(null);
		}
		if (isShowDialog) {
			UsliApplication.stopProgressDialog();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowDialog) {
			UsliApplication.startProgressDialog(context);
		}
		
	}

	public GetProjectByAddressListener getGetProjectByAddressListener() {
		return getProjectByAddressListener;
	}

	public void setGetProjectByAddressListener(
			GetProjectByAddressListener getProjectByAddressListener) {
		this.getProjectByAddressListener = getProjectByAddressListener;
	}

	
}
