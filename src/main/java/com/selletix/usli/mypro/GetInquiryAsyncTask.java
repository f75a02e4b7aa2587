/*
 * Fetches the inquiry list for one print ID and passes the parsed CallBackAppraisalView to a
 * listener. doInBackground issues a GET through NetgsonHelper.getIsFromUrl with the ID as a query
 * parameter. On the main thread, onPostExecute sorts the reply into error toasts, an empty-data
 * toast or the callback. It then closes the progress dialog opened in onPreExecute.
 */
package com.selletix.usli.mypro;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.CallBackAppraisalView;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

/**
 * 描述：根据项目收件编号打印询价列表数据
 */
public class GetInquiryAsyncTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private int printID;
    private GetInquiryListener getInquiryListener;

    public GetInquiryAsyncTask(Context context, int printID) {
        this.context = context;
        this.printID = printID;
    }

    @Override
    protected String doInBackground(Void... params) {
        // For a printID of 42, the URL is getInquiryUrl followed by ?PrintID=42.
        String baseURL = new StringBuilder(NetgsonHelper.getInquiryUrl).append("?PrintID=").append(printID).toString();
        return NetgsonHelper.getIsFromUrl(true, baseURL, context);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Only null is screened out here. An empty string continues past the error markers and
        // ends in the empty-data toast below.
        if (s != null && getInquiryListener != null) {
            try {
                Gson gson = new Gson();
                if (s.contains("Service Unavailable")) {//网络异常
                    Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                } else if (s.contains("ExceptionType")) {//网络异常
                    M_Exception me;
                    me = gson.fromJson(s, M_Exception.class);
                    Toast.makeText(context, me.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                } else if (s.contains("\"IsSuccess\":false")) {//API服务异常
                    M_Result rs = gson.fromJson(s, M_Result.class);
                    Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // A reply of exactly [] counts as no data. Any other text is parsed as one
                    // object, and a parse error ends in the catch with no callback.
                    if (!s.equals("[]") && !s.equals("")) {
                        CallBackAppraisalView callBackAppraisalView = gson.fromJson(s, CallBackAppraisalView.class);
                        getInquiryListener.getInquiryResult(callBackAppraisalView);
                    } else {
                        Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT).show();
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
        // No cancel settings are changed here, so the dialog keeps whatever startProgressDialog
        // gives it.
        UsliApplication.startProgressDialog(context);
    }

    public GetInquiryListener getGetInquiryListener() {
        return getInquiryListener;
    }

    public void setGetInquiryListener(GetInquiryListener getInquiryListener) {
        this.getInquiryListener = getInquiryListener;
    }

    public interface GetInquiryListener {
        public void getInquiryResult(CallBackAppraisalView callBackAppraisalView);
    }
}
