/*
 * Sends one electronic order to the server and reports the parsed reply to a listener.
 * onPreExecute shows the shared progress dialog. doInBackground turns the M_EOrder fields and its
 * image list into one JSON object and posts it through NetgsonHelper.postImage. onPostExecute then
 * sorts the reply text into error toasts or a normal result on the main thread, calls the listener
 * and closes the dialog. Set the listener before execute, because onPostExecute reads it only once
 * the request has finished.
 */
package com.selletix.usli.mypro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_EOrder;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.view.CustomProgressDialog;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：创建电子委托单任务
 */

public class CreateEOrderAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Used for the request helper, for the toasts and for the progress dialog.
     */
    private Context context = null;
    private M_EOrder order = null;
    /**
     * Stays null until setListener is called; while it is null the reply is never parsed, but the
     * dialog is still closed.
     */
    private CreateEOrderListener listener = null;

    public CreateEOrderAsyncTask(Context context, M_EOrder order) {
        this.context = context;
        this.order = order;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            //json参数
            JSONObject jsonParam = new JSONObject();

            // Keys are written exactly as spelled here, and CreateOfficialReportAsyncTask sends
            // the same thirteen keys.
            jsonParam.put("AppraisalID", order.getAppraisalID());
            jsonParam.put("UserID", order.getUserID());
            jsonParam.put("CustomerName", order.getCustomerName());
            jsonParam.put("LinkPhone", order.getLinkPhone());
            jsonParam.put("Address", order.getAddress());
            jsonParam.put("LendApplyer", order.getLendApplyer());
            jsonParam.put("Connector", order.getConnector());
            jsonParam.put("Fax", order.getFax());
            jsonParam.put("LendBank", order.getLendBank());
            jsonParam.put("TotalPrice", order.getTotalPrice());
            jsonParam.put("AppraisalCost", order.getAppraisalCost());
            jsonParam.put("HasInquiryList", order.getHasInquiryList());
            jsonParam.put("Memo", order.getMemo());

            /*上传图片start*/
            JSONArray imgs = new JSONArray();
            // A null image list leaves imgs empty, so UploadImgList is still sent, as an empty
            // array. With two images the array holds two objects at indexes 0 and 1, each with
            // ImageName and ImageObj.
            if (order.getUploadImgList() != null) {
                int i = 0;
                for (i = 0; i < order.getUploadImgList().size(); i++) {
                    JSONObject imgObj = new JSONObject();
                    M_UploadImg img = order.getUploadImgList().get(i);
                    imgObj.put("ImageName", img.getImageName());        //图片文件名
                    imgObj.put("ImageObj", img.getImageObj());          //图片文件
                    imgs.put(i, imgObj);                                //添加image数据到数组中
                }
            }

            //处理数组
            jsonParam.putOpt("UploadImgList", imgs);
            /*上传图片end*/

            return NetgsonHelper.postImage(true, NetgsonHelper.createeorderurl, jsonParam, context);
        } catch (JSONException e) {
            // A failed JSON build returns null, which onPostExecute treats like an empty reply.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        M_Result rs = null;
        // A null or empty reply skips parsing, and the else branch below still calls the listener
        // with rs left null.
        if ((!TextUtils.isEmpty(s)) && getListener() != null) {
            try {
                Gson gson = new Gson();
                // These are plain substring tests in a fixed order, so a body that matches more
                // than one marker is handled by the first match.
                if (s.contains("Service Unavailable")) {//网络异常
                    Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                } else if (s.contains("ExceptionType")) {//网络异常
                    M_Exception me;
                    me = gson.fromJson(s, M_Exception.class);
                    Toast.makeText(context, me.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                } else if (s.contains("\"IsSuccess\":false")) {//API服务异常
                    rs = gson.fromJson(s, M_Result.class);
                    // A message mentioning 无token is replaced with a generic retry message before
                    // it is shown.
                    if (rs.getMsg().contains("无token")) {
                        rs.setMsg("网络未知错误，请重试!");
                    }
                    Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
                } else {//正常返回数据
                    Type type = new TypeToken<M_Result>() {
                    }.getType();
                    // Parses the whole reply as M_Result, and the listener decides from it whether
                    // the order went through.
                    rs = gson.fromJson(s, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after any branch or parse failure, so a set listener is always called. It
                // gets null after the first two branches, and gets whatever rs was parsed before
                // an exception.
                listener.onCreateEOrderResult(rs);
            }
        } else if (listener != null) {
            listener.onCreateEOrderResult(rs);
        }
        // Closes the dialog opened in onPreExecute after every branch of this method.
        UsliApplication.stopProgressDialog();
    }

    public interface CreateEOrderListener {
        void onCreateEOrderResult(M_Result rs);
    }

    public CreateEOrderListener getListener() {
        return listener;
    }

    public void setListener(CreateEOrderListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Back can dismiss the dialog, but a touch outside it cannot.
        CustomProgressDialog dialog = UsliApplication.startProgressDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }
}
