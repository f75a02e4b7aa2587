/*
 * Login screen: watchers enable the button once both fields are non-empty. A tap shows the
 * progress dialog and starts LoginThread on a new thread. That thread posts the credentials as
 * JSON and sorts the reply the same way the password screen does. On success it stores the session
 * fields in SPHelper and leaves. On every path it then messages mHandler to close the dialog.
 */
package com.selletix.usli.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_User;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.SynProgress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both view builders inflate with a null parent, which this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class LoginActivity extends TopContainActivity implements View.OnClickListener {

	private EditText username;
	private EditText password;
	private Button loginBtn; // 登录按钮
	private TextView forgetPwd; // 忘记密码

	private SynProgress mProgress;
	/**
	 * Holds the most recently started login thread; each tap on the login button creates a new
	 * one.
	 */
	private Thread mThread;
	/**
	 * Fetched once in getTopView; the login thread writes the session fields through it.
	 */
	private SPHelper iSPHelper = null;

	/**
	 * Built without an explicit Looper during activity construction, which Android performs on the
	 * main thread, so its messages are handled there. Message 1 closes the progress dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgress.dismiss();
				break;
			}
		}
	};

	@Override
	protected View getTopView() {
		mProgress = new SynProgress(this);
		if (iSPHelper == null) {
			iSPHelper = SPHelper.getInstance(this);
		}
		View view = inflater.inflate(R.layout.title_custom, null);
		titleLeftBtn = (Button) view.findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_content)).setText("登录");
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_login, null);
		username = (EditText) view.findViewById(R.id.login_user);
		// Both fields' watchers re-run switchRegStatue after each edit.
		username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				switchRegStatue();
			}
		});
		password = (EditText) view.findViewById(R.id.login_psd);
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				switchRegStatue();
			}
		});
		loginBtn = (Button) view.findViewById(R.id.login_btn);
		// Starts disabled; switchRegStatue enables it once both fields have text.
		loginBtn.setEnabled(false);
		loginBtn.setOnClickListener(this);
		forgetPwd = (TextView) view.findViewById(R.id.forget_pwd);
		forgetPwd.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd:
			Intent fpIntent = new Intent(this,
					ResetPasswordActivity.class);
			startActivity(fpIntent);
			break;
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.login_btn:
			// The network is checked before the dialog is shown, so an offline tap only toasts.
			if (!CommonUtil.isValidNetwork(this)) {
				// 当网络不可用时
				Toast.makeText(LoginActivity.this,
						R.string.networkinfo_not_available, Toast.LENGTH_SHORT)
						.show();
			} else {
				mProgress.setMessage("登录中");
				mProgress.show();
				LoginThread loginThread = new LoginThread();
				mThread = new Thread(loginThread);
				mThread.start();
			}
			break;
		}
	}

	class LoginThread implements Runnable {
		@Override
		public void run() {
			// Gives this background thread a Looper, which Toast needs on the thread that creates
			// it.
			Looper.prepare();
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("UserName", username.getText().toString());// 用户名
				jsonParam.put("Password", password.getText().toString());// 密码
				jsonParam.put("Type", "1");// Type固定值
				// A nested object under the "SHA1" key, filled with fixed strings on every login.
				JSONObject jsonParam2 = new JSONObject();
				jsonParam2.put("Signature",
						"YOUR_SIGNATURE");// 固定值
				jsonParam2.put("Timestamp", "world");
				jsonParam2.put("Nonce", "1234");// 固定值
				jsonParam2.put("Type", "1");
				jsonParam.put("SHA1", jsonParam2);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String rv = NetgsonHelper.postServerreceive(false,
					NetgsonHelper.loginurl, jsonParam, LoginActivity.this);
			// A null reply skips every toast but still falls through to the dismiss message.
			if (rv != null) {
				Gson gson = new Gson();
				// The first matching test wins, in the same order as the password-change screen.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(LoginActivity.this, "服务器异常！",
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {
					M_Exception mexception = gson.fromJson(rv,
							M_Exception.class);
					Toast.makeText(LoginActivity.this,
							mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(LoginActivity.this, rs.getMsg(),
							Toast.LENGTH_SHORT).show();

				} else if (rv.equals("[]") || rv.equals("")) {
					Toast.makeText(LoginActivity.this, "返回数据为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Any other reply is read as M_User and its session values are saved.
					M_User person = gson.fromJson(rv, M_User.class);
					iSPHelper.setCookieToken(person.getCookieToken());
					iSPHelper.setFromToken(person.getFormToken());
					// The user id is stored as a string by joining it to an empty string.
					iSPHelper.setUserid("" + person.getUserID());
					iSPHelper.setUserdesc(person.getUserDesc());
					iSPHelper.setIslogin(true);
					iSPHelper.setMobile(person.getMobile());
					iSPHelper.setPassword(password.getText().toString());
					iSPHelper.setLoginname(username.getText().toString());
					iSPHelper.setUserType(person.getUserType());
					Toast.makeText(LoginActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
					// back_home decides between jumping to the home screen and just closing this
					// screen.
					if (getIntent().getBooleanExtra("back_home", false)) {
						CommonUtil.returnToHome(LoginActivity.this);
					} else {
						finish();
					}
				}
			}
			// Sent on every path, so the dialog closes on the main thread even after an error.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			// Runs this thread's message loop, where the toasts created above are processed; it
			// keeps the thread alive until the looper is quit.
			Looper.loop();
		}
	}

	/**
	 * Enables login only when both the name and the password are non-empty, e.g. name "a" with an
	 * empty password keeps the button disabled.
	 */
	private void switchRegStatue() {
		boolean regFlag = true;
		String mobile = username.getText().toString();
		String pwd = password.getText().toString();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
			regFlag = false;
		}
		if (!TextUtils.isEmpty(pwd) && pwd.length() < 0) {
			regFlag = false;
		}
		loginBtn.setEnabled(regFlag);
	}
}
