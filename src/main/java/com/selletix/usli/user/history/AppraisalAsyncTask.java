/*
 * Posts jsonParams to the appraisal URL for one user, with a progress dialog shown from
 * onPreExecute to onPostExecute. The reply string is checked against known error markers in order.
 * Only a non-empty success reply is parsed into M_AppraisalResult and passed, along with the
 * stored view, to the registered listener.
 */
package com.selletix.usli.user.history;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_AppraisalResult;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.net.NetgsonHelper;

import org.json.JSONObject;

public class AppraisalAsyncTask extends AsyncTask<Void, Void, String>
{
    private Context context;
    private String userId;
    private JSONObject jsonParams;
    /**
     * Not used by the task itself; it is handed back to the listener so the caller knows which
     * view the result belongs to.
     */
    private View convertView;
    
    // 声明一个回调接口
    public interface GetAppraisalListener {
        public void getAppraisalResult(M_AppraisalResult m_AppraisalResult, View view);
    }
    
    private GetAppraisalListener getAppraisalListener;
    
    public AppraisalAsyncTask(Context context, String userId, JSONObject jsonParams, View convertView)
    {
        this.context = context;
        this.userId = userId;
        this.jsonParams = jsonParams;
        this.convertView = convertView;
    }
    
    private String getUrlStr()
    {
        StringBuffer appraisalurl = new StringBuffer(NetgsonHelper.userappraisalurl);
        // userId is appended without URL encoding, and a null userId becomes "UserID=null".
        return appraisalurl.append("?UserID=" + userId).toString();
    }
    
    @Override
    protected String doInBackground(Void... params)
    {
        // Runs off the UI thread; the reply string, or null, goes on to onPostExecute.
        return NetgsonHelper.postServerreceive(true, getUrlStr(), jsonParams, context);
    }
    
    @Override
    protected void onPostExecute(String rv)
    {
        super.onPostExecute(rv);
        // If no listener has been set, even a good reply ends in the failure toast.
        if (rv != null && getAppraisalListener != null)
        {
            try
            {
                Gson gson = new Gson();
                // The checks are substring tests run in order, and the first match decides the
                // branch.
                if (rv.contains("Service Unavailable"))
                {
                    Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                }
                else if (rv.contains("ExceptionType"))
                {
                    M_Exception mexception = gson.fromJson(rv, M_Exception.class);
                    Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                }
                else if (rv.contains("\"IsSuccess\":false"))
                {
                    M_AppraisalResult m_AppraisalResult = gson.fromJson(rv, M_AppraisalResult.class);
                    Toast.makeText(context, m_AppraisalResult.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
                else if (rv.equals("[]")||rv.equals(""))
                {
                }
                else
                {
                    M_AppraisalResult m_AppraisalResult = gson.fromJson(rv, M_AppraisalResult.class);
                    getAppraisalListener.getAppraisalResult(m_AppraisalResult, convertView);
                }
            }
            catch (Exception e)
            {
                // A Gson parse error or a failure inside the listener ends up here.
                Toast.makeText(context, "估价失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(context, "估价失败", Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, so the dialog started in onPreExecute is always closed.
        UsliApplication.stopProgressDialog();
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        UsliApplication.startProgressDialog(context);
    }
    
    public GetAppraisalListener getGetAppraisalListener()
    {
        return getAppraisalListener;
    }
    
    public void setGetAppraisalListener(GetAppraisalListener getAppraisalListener)
    {
        this.getAppraisalListener = getAppraisalListener;
    }
}
