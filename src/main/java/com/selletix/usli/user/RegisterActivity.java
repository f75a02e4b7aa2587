/*
 * Drives a phone-number registration screen: text watchers check each field as it changes and turn
 * the SMS and register buttons on or off, while a per-keystroke async task tells the user whether
 * the number is free. Button clicks start a worker thread that calls the server, sorts the raw
 * response text into error or success cases, and shows toasts from that thread. Workers finish by
 * posting what=1 to mHandler, which dismisses the shared progress dialog. A successful SMS request
 * starts a 60-second countdown on sendMessageHandler, and a successful registration stores
 * credentials through SPHelper before returning home.
 */
package com.selletix.usli.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_Exception;
import com.selletix.usli.model.M_Register;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.LogUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.SynProgress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class RegisterActivity extends TopContainActivity implements
		VerifyMobileAsyncTask.GetVerifyMobileListener, View.OnClickListener {
	private Button titleLeftBtn;
	private EditText regMobile, regPwd, regPwdAgain, regCode;
	private Button regBtn, smsBtn;
	private ImageView tipMobile, tipPwd, tipPwdAgain;
	private SynProgress mProgress;
	// Holds only the most recently started worker; each click replaces it without touching an
	// earlier one.
	private Thread mThread;
	// Seconds left in the SMS countdown; it is written by SmsThread and decremented by
	// sendMessageHandler.
	int second = 0;
	private SPHelper iSPHelper = null;
	/** 短信验证计时 */
	private Handler sendMessageHandler = new Handler() {
		// Each tick decrements first, so starting from 60 the label shows 59 down to 1, one per
		// second, and the tick that reaches 0 restores the button about 60 seconds after the send.
		public void handleMessage(Message msg) {
			second--;
			if (second > 0) {
				smsBtn.setText(second + "秒后重新获取");
				smsBtn.setEnabled(false);
				// Re-posts itself while time remains; the chain stops only when second is no
				// longer positive.
				sendMessageHandler.sendEmptyMessageDelayed(0, 1000); // send message
			} else {
				smsBtn.setText("获取验证码");
				smsBtn.setEnabled(true);
			}
		};
	};

	// Creates mProgress and iSPHelper; onClick, both workers and RegThread's success path use
	// them, so this must run before any click.
	@Override
	protected View getTopView() {
		// 标题
		mProgress = new SynProgress(this);
		/*
		 * 初始化
		 */
		if (iSPHelper == null)
			iSPHelper = SPHelper.getInstance(this); // 实例化
		View titleView = inflater.inflate(R.layout.title_custom, null);
		titleLeftBtn = (Button) titleView.findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(this);
		TextView titleContent = (TextView) titleView
				.findViewById(R.id.title_content);
		titleContent.setText("注册");
		return titleView;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 验证手机号
	 * 
	 * @param mobile
	 */
	private void getVerifyMobile(String mobile) {
		// A new task is started on every valid edit of the number, so several checks can be in
		// flight, and each result toasts on its own.
		VerifyMobileAsyncTask verifyMobileAsyncTask = new VerifyMobileAsyncTask(
				this, mobile);
		verifyMobileAsyncTask.setGetVerifyMobileListener(this);
		verifyMobileAsyncTask.execute((Void) null);
	}

	/**
	 * 返回手机号验证的结果
	 */
	@Override
	public void getVerifyMobileResult(M_Result result) {
		// A null result is dropped silently, with no toast.
		if (result == null)
			return;
		if (result.isSuccess() == true) {
			Toast.makeText(this, "该账号可以注册", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "该账号已经注册过！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_register, null);
		regMobile = (EditText) centerView.findViewById(R.id.reg_mobile);
		// The watchers below refer to tipMobile, smsBtn and the other fields that are only looked
		// up later in this method; that works because they fire only on later edits.
		regMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mobile = regMobile.getText().toString();
				tipMobile.setVisibility(View.VISIBLE);
				// A non-empty, well-formed number triggers the availability check and enables the
				// SMS button; a malformed one shows the error tip. An empty field shows the right
				// tip but still disables the button.
				if (!TextUtils.isEmpty(mobile)) {
					if (!CommonUtil.isMobileNO(mobile)) {
						tipMobile.setBackgroundResource(R.drawable.tiperror);
						smsBtn.setEnabled(false);
					} else {
						getVerifyMobile(mobile);
						tipMobile.setBackgroundResource(R.drawable.tipright);
						smsBtn.setEnabled(true);
					}
				} else {
					tipMobile.setBackgroundResource(R.drawable.tipright);
					smsBtn.setEnabled(false);
				}
				switchRegStatue();
			}
		});
		regCode = (EditText) centerView.findViewById(R.id.reg_code);
		regCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String code = regCode.getText().toString();
				// This empty branch has no effect; only the status refresh below matters.
				if (TextUtils.isEmpty(code)) {
				}
				switchRegStatue();
			}
		});
		regPwd = (EditText) centerView.findViewById(R.id.reg_pwd);
		regPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwd = regPwd.getText().toString();
				String pwdAgain = regPwdAgain.getText().toString();
				tipPwd.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(pwd)) {
					if (pwd.length() < 8) {
						tipPwd.setBackgroundResource(R.drawable.tiperror);
					} else {
						tipPwd.setBackgroundResource(R.drawable.tipright);
					}
				} else {
					tipPwd.setBackgroundResource(R.drawable.tiperror);
				}
				// The confirmation tip is refreshed only when that field is non-empty; if it is
				// empty, its tip keeps whatever state it had.
				if (!pwdAgain.equals(pwd) && !TextUtils.isEmpty(pwdAgain)) {
					tipPwdAgain.setVisibility(View.VISIBLE);
					tipPwdAgain.setBackgroundResource(R.drawable.tiperror);
				} else if (pwdAgain.equals(pwd) && !TextUtils.isEmpty(pwdAgain)) {
					tipPwdAgain.setVisibility(View.VISIBLE);
					tipPwdAgain.setBackgroundResource(R.drawable.tipright);
				}
				switchRegStatue();
			}
		});
		regPwdAgain = (EditText) centerView.findViewById(R.id.reg_pwd_again);
		regPwdAgain.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwdAgain = regPwdAgain.getText().toString();
				String pwd = regPwd.getText().toString();
				tipPwdAgain.setVisibility(View.VISIBLE);
				// Unlike the password watcher, an empty field on either side here marks the
				// confirmation as an error.
				if (!TextUtils.isEmpty(pwdAgain) && !TextUtils.isEmpty(pwd)) {
					if (!pwdAgain.equals(pwd)) {
						tipPwdAgain.setBackgroundResource(R.drawable.tiperror);
					} else {
						tipPwdAgain.setBackgroundResource(R.drawable.tipright);
					}
				} else {
					tipPwdAgain.setBackgroundResource(R.drawable.tiperror);
				}
				switchRegStatue();
			}
		});
		smsBtn = (Button) centerView.findViewById(R.id.sms_btn);
		// Both buttons start disabled; only the watchers turn them on.
		smsBtn.setEnabled(false);
		smsBtn.setOnClickListener(this);
		regBtn = (Button) centerView.findViewById(R.id.reg_btn);
		regBtn.setEnabled(false);
		regBtn.setOnClickListener(this);
		tipMobile = (ImageView) centerView.findViewById(R.id.tip_mobile);
		tipPwd = (ImageView) centerView.findViewById(R.id.tip_pwd);
		tipPwdAgain = (ImageView) centerView.findViewById(R.id.tip_pwd_again);
		return centerView;
	}

	/**
	 * 按钮点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_btn: // 发送验证码
			LogUtil.v("sms", "click");
			// Both actions share one progress dialog and only change its message; the worker
			// closes it through mHandler.
			mProgress.setMessage("发送中");
			mProgress.show();
			SmsThread smsThread = new SmsThread();
			mThread = new Thread(smsThread);
			mThread.start();
			break;
		case R.id.reg_btn: // 注册
			LogUtil.v("reg", "click");
			mProgress.setMessage("注册中");
			mProgress.show();
			RegThread regThread = new RegThread();
			mThread = new Thread(regThread);
			mThread.start();
			break;
		case R.id.title_left_btn: // 回退
			this.finish();
			break;
		}
	}

	/**
	 * 注册按钮的状态开关代码
	 */
	private void switchRegStatue() {
		String mobile = regMobile.getText().toString();
		String pwd = regPwd.getText().toString();
		String code = regCode.getText().toString();
		String pwdAgain = regPwdAgain.getText().toString();
		// Only emptiness, length and equality decide the result. For example, a filled number with
		// matching eight-character passwords and an empty code leaves the button disabled, and
		// typing one code character enables it.
		boolean regFlag = true;
		// 不允许为空
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(code) || TextUtils.isEmpty(pwdAgain)) {
			regFlag = false;
		}
		// 验证码不能为空
		if (TextUtils.isEmpty(code)) {
			// This repeats the empty-code check above, so it never changes the outcome.
			regFlag = false;
		}
		// 密码不能少于8位
		if (!TextUtils.isEmpty(pwd)) {
			if (pwd.length() < 8) {
				regFlag = false;
			}
		}
		// 确认密码必须等于密码
		if (!TextUtils.isEmpty(pwdAgain) && !TextUtils.isEmpty(pwd)) {
			if (!pwdAgain.equals(pwd)) {
				regFlag = false;
			}
		}
		// Runs after every edit of any of the four fields, so the button always reflects the
		// current text.
		regBtn.setEnabled(regFlag);
	}

	/**
	 * 关闭进度框
	 */
	@SuppressLint({"HandlerLeak" })
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mProgress.dismiss();
				break;
			}
		}
	};

	/**
	 * 用户注册线程
	 */
	class RegThread implements Runnable {
		public void run() {
			// Gives the worker thread a message queue, which Toast needs when shown off the UI
			// thread; Looper.loop at the end then processes it.
			Looper.prepare();
			JSONObject jsonParam = new JSONObject();
			try {
				// The number is sent as both Name and Mobile, and Email is always empty.
				jsonParam.put("Name", regMobile.getText().toString());
				jsonParam.put("Mobile", regMobile.getText().toString());
				jsonParam.put("Pwd", regPwd.getText().toString());
				jsonParam.put("Email", "");
				jsonParam.put("SmsCode", regCode.getText().toString());
				jsonParam.put("Type", "1");

			} catch (JSONException e) {
				// If a put fails, the request is still sent with whatever keys were added before
				// the failure.
				e.printStackTrace();
			}
			String rv = NetgsonHelper.postServerreceive(true,
					NetgsonHelper.registerurl, jsonParam, RegisterActivity.this);
			// A null response shows no toast; only the dialog is closed.
			if (rv != null) {
				Gson gson = new Gson();
				// The checks are plain substring tests in this order, so a body containing both
				// ExceptionType and "IsSuccess":false is reported as an exception.
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(RegisterActivity.this, "服务器异常！",
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {// 异常
					M_Exception mexception = gson
							.fromJson(rv, M_Exception.class);
					Toast.makeText(RegisterActivity.this,
							mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					// A server message containing 无token is replaced by the generic retry text
					// before it is shown.
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(RegisterActivity.this, rs.getMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					// json不为空和空白
					if (!rv.equals("[]") && !rv.equals("")) {
						M_Register reg = gson.fromJson(rv, M_Register.class);
						// 注册成功，保存账号信息
						iSPHelper.setMobile(reg.getMobile());
						iSPHelper.setLoginname(regMobile.getText().toString());
						iSPHelper.setPassword(regPwd.getText().toString());
						iSPHelper.dealLoginToken(null);
						Toast.makeText(RegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						CommonUtil.returnToHome(RegisterActivity.this);// 返回刷新
					} else {
						Toast.makeText(RegisterActivity.this, "返回数据为空！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Sent in every path, including null and error responses, so the dialog always closes.
			Message message = mHandler.obtainMessage(); // 使用handler关闭progressdialog
			message.what = 1;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

	/**
	 * 获取短信验证码线程
	 */
	class SmsThread implements Runnable {
		public void run() {
			Looper.prepare();
			// 获取短信验证码
			String rv = NetgsonHelper.getIsFromUrl(true,
					new StringBuffer(NetgsonHelper.smsurl).append("?Mobile=")
							.append(regMobile.getText().toString()).toString(),
					RegisterActivity.this);
			if (rv != null) {
				Gson gson = new Gson();
				if (rv.contains("Service Unavailable")) {
					Toast.makeText(RegisterActivity.this, "服务器异常！",
							Toast.LENGTH_SHORT).show();
				} else if (rv.contains("ExceptionType")) {// 异常
					M_Exception mexception = gson
							.fromJson(rv, M_Exception.class);
					Toast.makeText(RegisterActivity.this,
							mexception.getExceptionMessage(), Toast.LENGTH_SHORT)
							.show();
				} else if (rv.contains("\"IsSuccess\":false")) {
					M_Result rs = gson.fromJson(rv, M_Result.class);
					if (rs.getMsg().contains("无token")) {
						rs.setMsg("网络未知错误，请重试!");
					}
					Toast.makeText(RegisterActivity.this, rs.getMsg(),
							Toast.LENGTH_SHORT).show();
				} else {
					// json不为空和空白
					if (!rv.equals("[]") && !rv.equals("")) {
						// 60秒倒计时
						second = 60;
						// sendMessageHandler was created with the activity, so the countdown ticks
						// run on that thread's looper and not on this worker, which can update
						// smsBtn.
						sendMessageHandler.sendEmptyMessageDelayed(0, 1000);
						Toast.makeText(RegisterActivity.this,
								"验证码已发送，请注意查收，30分钟内有效",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(RegisterActivity.this, "返回数据为空！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			// As in RegThread, the dialog is closed whatever the response was.
			Message message = mHandler.obtainMessage(); // 使用handler关闭progressdialog
			message.what = 1;
			mHandler.sendMessage(message);
			CommonUtil.quitLooperLater();
			Looper.loop();
		}
	}

}
