/*
 * Fetches one page of a user's appraisal history off the main thread, decodes the JSON reply and
 * hands the list to a registered listener. onPreExecute starts a timeout timer and the progress
 * dialog, doInBackground does the request, and onPostExecute cancels the timer, parses the reply
 * and closes the dialog. The isload flag is shared between the timer thread and the main thread:
 * whichever of the timer or the reply moves it off 0 first wins, and the other path then does
 * nothing.
 */
package com.selletix.usli.user.history;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_AppraisalResultInfo;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetAppraisalListByUserAsyncTask extends AsyncTask<Void, Void, String>{
	private Context context;
	private String userId;
	private int currentPage;
	private int pageNum;
	private int SortColumn;
    private String Sort;
    /*超时加载标记*/
	private int isload=0;//0代表未加载，1代表加载完成，2代表加载超时
	private Timer timertmp;
	private Handler myhandler;
	
	public GetAppraisalListByUserAsyncTask(Context context,String userId,
			int currentPage,int pageNum,
			int SortColumn,String Sort,Handler handler){
		this.context=context;
		this.userId=userId;
		this.currentPage=currentPage;
		this.pageNum=pageNum;
		this.SortColumn=SortColumn;
		this.Sort="false";
		this.myhandler=handler;
	}
	
	/**
	 * Builds the GET query from the paging and sort fields, with ApiType and ApiCode always sent
	 * empty; for page 2 and 20 rows the query carries Page=2 and PageNum=20.
	 */
	private String getUrlStr(){
	       StringBuffer urlStrBuffer = 
	       new StringBuffer(NetgsonHelper.userguhistorylisturl)
	       .append("?UserID="+userId+"&ApiType=&ApiCode=&Page="+currentPage+
	    		   "&PageNum="+pageNum+"&SortColumn="+SortColumn+"&Sort="+Sort);
	       return urlStrBuffer.toString();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Runs on the worker thread; the returned text is handed to onPostExecute on the main
		// thread.
		return NetgsonHelper.getIsFromUrl(true, getUrlStr(),context);
	}

	@Override
	protected void onPostExecute(String rv) {
		super.onPostExecute(rv);
		// A reply that arrives after the timer has fired is dropped, because the fragment's
		// handler has already reported the failure and passed null to the listener.
		if(isload!=2){
		timertmp.cancel();//取消计时器
		isload=1;//标识为加载完毕，不执行超时进程 
		List<M_AppraisalResultInfo> mAppraisalResultInfos = null;
		// Replies are told apart by substrings before any parsing: a service-unavailable page, an
		// exception object, a result with IsSuccess false, or else a JSON array. Each error case
		// leaves the list null, while an empty reply gives an empty list.
		if(rv!=null&&getAppraisalByUserListener!=null){
		  try {
			    Gson gson=new Gson();
			    if(rv.contains("Service Unavailable")){
	                   Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
			    }else{
			      if(rv.contains("ExceptionType")){
		    	      M_Exception mexception=gson.fromJson(rv, M_Exception.class);
		    	      Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                     }else if(rv.contains("\"IsSuccess\":false")){
		    	      M_Result rs=gson.fromJson(rv, M_Result.class);
		    	      // A server message that mentions a missing token is replaced by a general
		    	      // retry message before it is shown.
		    	      if(rs.getMsg().contains("无token")){
		                       rs.setMsg("网络未知错误，请重试!");
		    	        }
		    	      Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
		                 }else{
		                       if(rv.equals("[]")||rv.equals("")){
		                           mAppraisalResultInfos=new LinkedList<M_AppraisalResultInfo>();
		                       }else{
		                        	Type listType = 
	 		                    			 new TypeToken<LinkedList<M_AppraisalResultInfo>>(){}.getType();
		                    		mAppraisalResultInfos = gson.fromJson(rv, listType); 
		                       }
		                  }
			    }
		  } catch (Exception e) {
			    // A reply of another shape leaves the list null, as for an error reply.
			    e.printStackTrace();
		  }finally{
			    // Kept in finally so the listener is told and the progress dialog closes even when
			    // parsing throws.
			    getAppraisalByUserListener.getAppraisaByUserResult(mAppraisalResultInfos);
				UsliApplication.stopProgressDialog();
		  }
		}else{
			Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
			getAppraisalByUserListener.getAppraisaByUserResult(null);
			UsliApplication.stopProgressDialog();
		}	    	
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		 isload=0;
		 timertmp = new Timer();
		 // The timer runs on its own thread, so on timeout it only flips the flag and posts
		 // message 0 to the caller's Handler, which does the UI work. It fires once,
		 // CONNECTOUT_TIME milliseconds later, unless onPostExecute cancels it first.
		 timertmp.schedule(new TimerTask() {
		        public void run() {
		        	if(isload==0){
		        		isload=2;
		        		myhandler.sendEmptyMessage(0);
		        	}
		        }
		    },UsliApplication.CONNECTOUT_TIME);
		UsliApplication.startProgressDialog(context);
	}
	
	/**
	 * Receives the parsed page: a list, possibly empty, or null on failure or timeout.
	 */
	public interface GetAppraisalByUserListener{
	    public  void getAppraisaByUserResult(List<M_AppraisalResultInfo> mAppraisalResultInfos);
    }
	
	private GetAppraisalByUserListener getAppraisalByUserListener;
	
	public GetAppraisalByUserListener getGetAppraisalByUserListener() {
		return getAppraisalByUserListener;
    }

	public void setGetAppraisalByUserListener(
			GetAppraisalByUserListener getAppraisalByUserListener) {
		this.getAppraisalByUserListener = getAppraisalByUserListener;
    }
}
