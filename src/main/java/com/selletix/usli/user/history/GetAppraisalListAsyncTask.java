/*
 * Fetches one page of appraisal history for a unit with a GET request. The query is built from the
 * record's project, unit, floor and both areas, plus the paging and sort values. The reply is
 * sorted into server error, exception, failed result, empty, or a list of M_AppraisalResultInfo.
 * The outcome goes to the listener as a list, an empty list or null, and the progress dialog
 * opened in onPreExecute is closed after it.
 */
package com.selletix.usli.user.history;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_AppraisalResultInfo;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetAppraisalListAsyncTask extends AsyncTask<Void, Void, String>
{
    private Context context;
    
    private String userId;
    
    private int currentPage;
    
    private int pageNum;
    
    private int SortColumn;
    
    private String Sort;
    
    private M_AppraisalResultInfo m_AppraisalResultInfo;
    
    public interface GetAppraisalListListener
    {
        public void getResult(List<M_AppraisalResultInfo> m_AppraisalResultInfos);
    }
    
    private GetAppraisalListListener getAppraisalListListener;
    
    public GetAppraisalListAsyncTask(Context context, M_AppraisalResultInfo m_AppraisalResultInfo, String userId, int currentPage, int pageNum,
            int SortColumn, String Sort)
    {
        this.context = context;
        this.userId = userId;
        this.currentPage = currentPage;
        this.pageNum = pageNum;
        this.SortColumn = SortColumn;
        // Sort is fixed to "false" here, whatever value is passed in.
        this.Sort = "false";
        this.m_AppraisalResultInfo = m_AppraisalResultInfo;
    }
    
    private String getUrlStr()
    {
        // The record's project and unit must be non-null, or building the URL throws
        // NullPointerException.
        int ProjectID = m_AppraisalResultInfo.getProject().getProjectID();
        int UnitID = m_AppraisalResultInfo.getUnit().getUnitID();
        int Floor = m_AppraisalResultInfo.getFloor();
        String ConstructionArea = String.valueOf(m_AppraisalResultInfo.getConstructionArea());
        String UnderGroundConstructionArea = String.valueOf(m_AppraisalResultInfo.getUnderGroundArea());
        
        StringBuffer xunjiaallurl = new StringBuffer(NetgsonHelper.getappraisallisturl);
        // Values are concatenated without encoding; for example ProjectID 5, UnitID 9, Floor 3,
        // page 2 and pageNum 20 give
        // "...&ProjectID=5&UnitID=9&Floor=3&...&Page=2&PageNum=20&SortColumn=1&Sort=false".
        return xunjiaallurl.append("?UserID=" + userId + "&ApiType=&ApiCode=&ProjectID=" + ProjectID + "&UnitID=" + UnitID + "&Floor=" + Floor
                        + "&ConstructionArea=" + ConstructionArea + "&UnderGroundConstructionArea=" + UnderGroundConstructionArea + "&Page="
                        + currentPage + "&PageNum=" + pageNum + "&SortColumn=" + SortColumn + "&Sort=" + Sort).toString();
    }
    
    @Override
    protected String doInBackground(Void... params)
    {
        // Unlike AppraisalAsyncTask, which posts a JSON body, this request is a GET with every
        // parameter in the URL.
        return NetgsonHelper.getIsFromUrl(true, getUrlStr(), context);
    }
    
    @Override
    protected void onPostExecute(String rv)
    {
        super.onPostExecute(rv);
        // Stays null on every error branch and on a parse exception, so the listener gets null for
        // failure and an empty list for no rows.
        List<M_AppraisalResultInfo> mAppraisalResultInfos = null;
        if (null != rv && null != getAppraisalListListener)
        {
            try
            {
                Gson gson = new Gson();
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
                    M_Result rs = gson.fromJson(rv, M_Result.class);
                    // A missing-token message is replaced by a generic retry message before it is
                    // shown.
                    if (rs.getMsg().contains("无token"))
                    {
                        rs.setMsg("网络未知错误，请重试!");
                    }
                    Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
                }
                else if (rv.equals("[]")||rv.equals(""))
                {
                    mAppraisalResultInfos = new ArrayList<M_AppraisalResultInfo>();
                }
                else
                {
                    // The anonymous TypeToken subclass keeps the LinkedList<M_AppraisalResultInfo>
                    // type, which Gson needs because generic types are erased at runtime.
                    Type listType = new TypeToken<LinkedList<M_AppraisalResultInfo>>()
                    {
                    }.getType();
                    mAppraisalResultInfos = gson.fromJson(rv, listType);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Being in finally, the listener is called and the dialog closed even when parsing
                // throws.
                getAppraisalListListener.getResult(mAppraisalResultInfos);
                UsliApplication.stopProgressDialog();
            }
        }
        else
        {
            Toast.makeText(context, "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
            // A null reply is reported as null, so the activity stops its refresh indicators.
            getAppraisalListListener.getResult(null);
            UsliApplication.stopProgressDialog();
        }
    }
    
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        UsliApplication.startProgressDialog(context);
    }
    
    public GetAppraisalListListener getGetAppraisalListListener()
    {
        return getAppraisalListListener;
    }
    
    public void setGetAppraisalListListener(GetAppraisalListListener getAppraisalListListener)
    {
        this.getAppraisalListListener = getAppraisalListListener;
    }
}
