/*
 * Loads the current user's profile with a GET to the user-info URL and gives the parsed M_UserInfo
 * to a listener. The progress dialog opened in onPreExecute is closed at the end of onPostExecute
 * after every branch. The listener is set through setOnGetUserInfoListener before execute, and it
 * is called only when the reply matches none of the error markers.
 */
package com.selletix.usli.mypro;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_UserInfo;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.view.CustomProgressDialog;

/**
 * 描述：获取用户信息
 */

public class GetUserInfoAsyncTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private OnGetUserInfoListener listener;

    public GetUserInfoAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return NetgsonHelper.getIsFromUrl(true, NetgsonHelper.getUserInfoUrl, context);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A null or empty reply, or a missing listener, skips parsing and toasts, and nothing is
        // reported back.
        if ((!TextUtils.isEmpty(s)) && listener != null) {
            try {
                Gson gson = new Gson();
                // Substring tests in this order decide the branch, so the first matching marker
                // wins.
                if (s.contains("Service Unavailable")) {//网络异常
                    Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                } else if (s.contains("ExceptionType")) {//网络异常
                    M_Exception me;
                    me = gson.fromJson(s, M_Exception.class);
                    Toast.makeText(context, me.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                } else if (s.contains("\"IsSuccess\":false")) {//API服务异常
                    M_Result rs = gson.fromJson(s, M_Result.class);
                    // A message mentioning 无token is shown as a generic retry message instead.
                    if (rs.getMsg().contains("无token")) {
                        rs.setMsg("网络未知错误，请重试!");
                    }
                    Toast.makeText(context, rs.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    //正常返回数据
                    M_UserInfo res = gson.fromJson(s, M_UserInfo.class);
                    // A parse error on the line above goes to the catch, so the listener is not
                    // called for a malformed body.
                    listener.getUserInfoResult(res);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UsliApplication.stopProgressDialog();
    }

    public interface OnGetUserInfoListener {
        void getUserInfoResult(M_UserInfo info);
    }


    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CustomProgressDialog dialog = UsliApplication.startProgressDialog(context);
        // Back can dismiss the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }
}
