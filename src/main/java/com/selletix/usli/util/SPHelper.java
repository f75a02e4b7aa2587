/*
 * Keeps the signed-in user's session values in the private "User" preferences file and refreshes
 * the server tokens on a background thread. Each typed getter or setter reads or commits one key.
 * dealLoginToken and dealToken use the stored values to decide whether a request is needed, then
 * start either LoginThread, which posts the saved user name and password, or MachineCodeThread,
 * which posts the device's IMEI. Both threads write the reply's fields back through the same
 * setters and then send message 0 to the handler most recently passed in, a field shared across
 * calls.
 */
package com.selletix.usli.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_Token;
import com.selletix.usli.model.M_User;
import com.selletix.usli.net.NetgsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SPHelper {

    /**
     * Used only for the network call and for toasts. Stored values go through the application
     * instance instead, so every caller reads and writes the same file.
     */
    private Context context;
    /**
     * Set by dealLoginToken or dealToken and read by the worker thread when it finishes, so a
     * second call made before the first thread ends also redirects that thread's completion
     * message.
     */
    private Handler handler;
    private Thread mThread;

    /**
     * Created on the first getInstance call. The context passed then is kept, and contexts given
     * in later calls are ignored.
     */
    private static SPHelper instance = null;

    private SPHelper(Context context) {
        this.context = context;
    }

    public static SPHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SPHelper(context);
        }
        return instance;
    }

    /**
     * These strings are the key names inside the preferences file; changing one leaves values
     * saved under the old name unreadable.
     */
    private static final String ISLOGIN = "isLogion";

    private static final String LOGINNAME = "loginname";

    private static final String Password = "Password";

    private static final String MOBILE = "Mobile";

    private static final String USERID = "userID";

    private static final String UserDesc = "UserDesc";

    private static final String COOKIE_TOKEN = " CookieToken";

    private static final String FROM_TOKEN = "FormToken";

    private static final String MACHINE_CODE = "MachineCode";

    private static final String USER_TYPE = "UserType";

    public String getLoginname() {
        return getSharedPreferences().getString(LOGINNAME, "");
    }

    public boolean setLoginname(String loginname) {
        Editor editor = getEditor();
        editor.putString(LOGINNAME, loginname);
        // commit writes synchronously and returns whether the write succeeded; every setter here
        // follows this pattern, one commit per key.
        return editor.commit();
    }


    public String getPassword() {
        return getSharedPreferences().getString(Password, "");
    }

    public boolean setPassword(String password) {
        Editor editor = getEditor();
        editor.putString(Password, password);
        return editor.commit();
    }

    public boolean setUrlLength(int urlLength) {
        Editor editor = getEditor();
        editor.putInt("urlLength", urlLength);
        return editor.commit();
    }


    public Boolean getIslogin() {
        return getSharedPreferences()
                .getBoolean(ISLOGIN, false);
    }

    public Boolean setIslogin(Boolean islogin) {
        Editor editor = getEditor();
        editor.putBoolean(ISLOGIN, islogin);
        return editor.commit();
    }

    /**
     * Returns -1 when no length has been saved yet.
     */
    public int getUrlLength() {
        return getSharedPreferences().getInt("urlLength",
                -1);
    }

    public String getMobile() {
        return getSharedPreferences().getString(MOBILE, "");
    }

    public String getUserid() {
        return getSharedPreferences().getString(USERID, "");
    }

    public boolean setUserid(String userid) {
        Editor editor = getEditor();
        editor.putString(USERID, userid);
        return editor.commit();
    }

    public String getUserdesc() {
        return getSharedPreferences().getString(UserDesc, "");
    }

    public boolean setUserdesc(String userdesc) {
        Editor editor = getEditor();
        editor.putString(UserDesc, userdesc);
        return editor.commit();
    }

    public boolean setMobile(String mobile) {
        Editor editor = getEditor();
        editor.putString(MOBILE, mobile);
        return editor.commit();
    }

    public boolean setCookieToken(String cookieToken) {
        Editor editor = getEditor();
        editor.putString(COOKIE_TOKEN, cookieToken);
        return editor.commit();
    }

    public String getCookieToken() {
        return getSharedPreferences().getString(COOKIE_TOKEN, "");
    }

    public boolean setFromToken(String fromToken) {
        Editor editor = getEditor();
        editor.putString(FROM_TOKEN, fromToken);
        return editor.commit();
    }

    public String getFromToken() {
        return getSharedPreferences().getString(FROM_TOKEN, "");
    }

    public boolean setMachineCode(String machineCode) {
        Editor editor = getEditor();
        editor.putString(MACHINE_CODE, machineCode);
        return editor.commit();
    }

    public String getMachineCode() {
        return getSharedPreferences().getString(MACHINE_CODE, "");
    }

    public boolean setUserType(int userType) {
        Editor editor = getEditor();
        editor.putInt(USER_TYPE, userType);
        return editor.commit();
    }

    public int getUserType() {
        // Returns 0 when no user type has been saved.
        return getSharedPreferences().getInt(USER_TYPE, 0);
    }


    private Editor getEditor() {
        SharedPreferences pref = getSharedPreferences();
        return pref.edit();
    }

    /**
     * Looked up on every call rather than cached; all keys of this class live in the one file
     * named "User".
     */
    private SharedPreferences getSharedPreferences() {
        return UsliApplication.getInstance().getSharedPreferences("User",
                Context.MODE_PRIVATE);
    }

    /**
     * Sends message 0 at once, without any request, when a user description is stored or a cookie
     * token is already present. Only when both are empty does it start a thread: LoginThread if a
     * user name and password are saved, otherwise MachineCodeThread. For example, a fresh install
     * with nothing saved takes the machine-code path.
     */
    public void dealLoginToken(Handler newHandler) {
        this.handler = newHandler;

        try {
            if (TextUtils.isEmpty(getUserdesc())) {
                if (TextUtils.isEmpty(getCookieToken()) && !TextUtils.isEmpty(getLoginname()) && !TextUtils.isEmpty(getPassword())) {
                    LoginThread thread = new LoginThread();
                    mThread = new Thread(thread);
                    mThread.start();
                } else if (TextUtils.isEmpty(getCookieToken())) {
                    MachineCodeThread thread = new MachineCodeThread();
                    mThread = new Thread(thread);
                    mThread.start();
                } else {
                    if (handler != null)
                        handler.sendEmptyMessage(0);
                }
            } else {
                if (handler != null)
                    handler.sendEmptyMessage(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always starts a request. Unlike dealLoginToken it ignores any stored cookie token and picks
     * the thread only by whether a user description is saved.
     */
    public void dealToken(Handler newHandler) {
        this.handler = newHandler;

        try {

            //1.判断UserDesc是否存在，
            //2.存在的话，是已注册用户，可以直接用，不存在的话还是机身号获取token
            if (TextUtils.isEmpty(getUserdesc())) {
                MachineCodeThread thread = new MachineCodeThread();
                mThread = new Thread(thread);
                mThread.start();
            } else {
                LoginThread thread = new LoginThread();
                mThread = new Thread(thread);
                mThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs off the main thread; Looper.prepare is needed because Toast.makeText requires a looper
     * on the calling thread.
     */
    class LoginThread implements Runnable {
        public void run() {
            Looper.prepare();

            // Request body: UserName, Password and Type "1", plus a nested SHA1 object carrying
            // the signature fields. A JSONException is only printed, so the request is still sent
            // with whatever fields were added before it.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("UserName", getLoginname());
                jsonParam.put("Password", getPassword());
                jsonParam.put("Type", "1");

                JSONObject jsonParam2 = new JSONObject();
                jsonParam2.put("Signature", "YOUR_SIGNATURE");
                jsonParam2.put("Timestamp", "world");
                jsonParam2.put("Nonce", "1234");
                jsonParam2.put("Type", "1");

                jsonParam.put("SHA1", jsonParam2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String rv = NetgsonHelper.postServerreceive(false,
                    NetgsonHelper.loginurl, jsonParam, context);
            // On a null reply the handler is notified first, and then the saved mobile number is
            // cleared.
            if (rv == null) {
                if (handler != null)
                    handler.sendEmptyMessage(0);
                setMobile("");
            } else {
                Gson gson = new Gson();

                // The reply is classified by plain substring tests in this order, so a body
                // containing both "ExceptionType" and a false IsSuccess flag is treated as an
                // exception. The success flag is matched as exact text, with no space after the
                // colon.
                if (rv.contains("Service Unavailable")) {
                    setMobile("");
                    Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                } else if (rv.contains("ExceptionType")) {
                    setMobile("");
                    M_Exception mexception = gson.fromJson(rv, M_Exception.class);
                    Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                } else if (rv.contains("\"IsSuccess\":false")) {
                    setMobile("");
                    M_Result mresult = gson.fromJson(rv, M_Result.class);
                    Toast.makeText(context, mresult.getMsg(),
                            Toast.LENGTH_SHORT).show();
                } else if (rv.equals("[]") || rv.equals("")) {
                    Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Any other reply is parsed as a user record. Each field is committed
                    // separately, so another thread may see some fields updated before others. The
                    // numeric user ID is stored as text, e.g. 42 becomes "42".
                    M_User person = gson.fromJson(rv, M_User.class);
                    setCookieToken(person.getCookieToken());
                    setFromToken(person.getFormToken());
                    setUserid(person.getUserID() + "");
                    setUserdesc(person.getUserDesc());
                    setMobile(person.getMobile());
                    setUserType(person.getUserType());
                    setIslogin(true);
                }
                // Sent after every non-null reply, including the error branches, so the caller is
                // notified whether or not the tokens changed.
                if (handler != null)
                    handler.sendEmptyMessage(0);
            }
            CommonUtil.quitLooperLater();
            // Looper.loop blocks until the looper is quit, which keeps the thread alive so the
            // queued toasts can be shown.
            Looper.loop();
        }
    }


    /**
     * Requests a token tied to the device's IMEI rather than to an account's name and password.
     */
    class MachineCodeThread implements Runnable {
        public void run() {
            Looper.prepare();

            JSONObject jsonParam = new JSONObject();
            try {

                // Request body: the IMEI under MachineCode, plus the same nested SHA1 object, this
                // time with AppType instead of Type.
                jsonParam.put("MachineCode", UsliApplication.IMEI);

                JSONObject jsonParam2 = new JSONObject();
                jsonParam2.put("Signature", "YOUR_SIGNATURE");
                jsonParam2.put("Timestamp", "world");
                jsonParam2.put("Nonce", "1234");
                jsonParam2.put("AppType", "1");

                jsonParam.put("SHA1", jsonParam2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String rv = NetgsonHelper.postServerreceive(false,
                    NetgsonHelper.createmachinetokenurl, jsonParam, context);
            // On a null reply the handler is notified and nothing is saved.
            if (rv == null) {
                if (handler != null)
                    handler.sendEmptyMessage(0);
            } else {
                Gson gson = new Gson();

                if (rv.contains("Service Unavailable")) {
                    Toast.makeText(context, "服务器异常！", Toast.LENGTH_SHORT).show();
                } else if (rv.contains("ExceptionType")) {
                    M_Exception mexception = gson.fromJson(rv, M_Exception.class);
                    Toast.makeText(context, mexception.getExceptionMessage(), Toast.LENGTH_SHORT).show();
                } else if (rv.contains("\"IsSuccess\":false")) {
                    M_Result mresult = gson.fromJson(rv, M_Result.class);
                    Toast.makeText(context, mresult.getMsg(),
                            Toast.LENGTH_SHORT).show();
                } else if (rv.equals("[]") || rv.equals("")) {
                    Toast.makeText(context, "返回数据为空！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Stores the new tokens and machine code and resets the account fields: the
                    // description and mobile are emptied and the login flag is set to false. A
                    // later dealLoginToken then finds an empty description and a cookie token, and
                    // returns without making a request.
                    M_Token token = gson.fromJson(rv, M_Token.class);
                    setCookieToken(token.getCookieToken());
                    setFromToken(token.getFormToken());
                    setMachineCode(token.getMachineCode());
                    setUserid(token.getUserID() + "");
                    setUserdesc("");
                    setIslogin(false);
                    setMobile("");
                }
                if (handler != null)
                    handler.sendEmptyMessage(0);
            }
            CommonUtil.quitLooperLater();
            Looper.loop();
        }
    }
}
