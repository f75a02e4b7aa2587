/*
 * Lets a user reset a password in two steps: request an SMS code for a login name, then submit the
 * name together with that code. Two text watchers record whether each field is non-empty and turn
 * the two buttons on or off from those flags. sendSMS and resetPwd each run an AsyncTask that
 * builds a URL with encoded query parameters, fetches it through NetgsonHelper.getIsFromUrl, and
 * sorts the reply by substring checks into server error, exception, failure, empty or success. A
 * successful SMS request starts a 60-second countdown driven by sendMessageHandler, and a
 * successful reset closes the screen.
 */
package com.selletix.usli.user;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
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
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SynProgress;

/**
 * 重置密码
 */
@SuppressLint("InflateParams")
public class ResetPasswordActivity extends TopContainActivity implements
		View.OnClickListener {

	private SynProgress mProgress;
	private EditText edtUername;
	private EditText edtRegCode;
	private Button btnSMS;
	private Button btnResetPwd;
	/**
	 * Seconds left before another SMS may be requested; it stays 0 until the first successful
	 * send, and the countdown brings it back to 0.
	 */
	private int second;
	/**
	 * True while the login-name field holds text; read by both button-state checks and by the
	 * countdown's last tick.
	 */
	private Boolean bUsernameExist = false;
	private Boolean bRegCodeExist = false;

	@Override
	protected View getTopView() {
		mProgress = new SynProgress(this);
		View topView = inflater.inflate(R.layout.title_custom, null);
		titleLeftBtn = (Button) topView.findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(this);
		TextView topTitle = (TextView) topView.findViewById(R.id.title_content);
		topTitle.setText("重置密码");
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_reset_pwd, null);
		edtUername = (EditText) centerView.findViewById(R.id.username);
		edtUername.addTextChangedListener(new TextWatcher() {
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
				// Any non-empty name enables the SMS button, except during a countdown.
				bUsernameExist = !TextUtils.isEmpty(s);
				// Leaves the button disabled while a countdown is running, even if the name is
				// retyped.
				btnSMS.setEnabled(bUsernameExist && second <= 0);
				setResetBtnStatus();
			}
		});
		edtRegCode = (EditText) centerView.findViewById(R.id.reg_code);
		edtRegCode.addTextChangedListener(new TextWatcher() {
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
				// Only the code's presence is tracked; it has no effect on the SMS button.
				bRegCodeExist = !TextUtils.isEmpty(s);
				setResetBtnStatus();
			}
		});
		btnSMS = (Button) centerView.findViewById(R.id.btn_sms);
		btnSMS.setOnClickListener(this);
		// Both buttons start disabled and are enabled only by the text watchers.
		btnSMS.setEnabled(false);
		btnResetPwd = (Button) centerView.findViewById(R.id.btn_reset_pwd);
		btnResetPwd.setOnClickListener(this);
		btnResetPwd.setEnabled(false);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms:
			sendSMS();
			break;
		case R.id.btn_reset_pwd:
			resetPwd();
			break;
		case R.id.title_left_btn:
			finish();
			break;
		}
	}

	private void setResetBtnStatus() {
		// Since bUsernameExist must be true, the equality means both fields are non-empty; for
		// example, name "a" with an empty code gives true && false, so the button stays off.
		btnResetPwd.setEnabled(bUsernameExist && bUsernameExist == bRegCodeExist);
	}

	private void sendSMS() {
		CommonUtil.hideInputMethod(this, btnSMS);
		if (!CommonUtil.isValidNetwork(this))
			Toast.makeText(this, R.string.networkinfo_not_available,
					Toast.LENGTH_SHORT).show();
		else {
			// onPreExecute and onPostExecute run on the UI thread around the network call in
			// doInBackground, so the progress dialog covers the whole request.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					mProgress.setMessage("发送中");
					mProgress.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					// Uri.encode escapes reserved characters in the name, so "a b" is sent as
					// "a%20b".
					String urlStr = new StringBuffer(
							NetgsonHelper.getPasswrodRetrieveSMSUrl)
							.append("?LoginName=")
							.append(Uri.encode(edtUername.getText().toString())).toString();
					return NetgsonHelper.getIsFromUrl(true, urlStr,
							ResetPasswordActivity.this);
				}

				@Override
				protected void onPostExecute(String result) {
					mProgress.dismiss();
					Gson gson = new Gson();
					M_Exception mexception;
					M_Result rs;
					// The checks run in a fixed order, and the first substring that matches
					// decides the outcome; success is whatever matches none of them.
					if (result.contains("Service Unavailable")) {
						Toast.makeText(ResetPasswordActivity.this, "服务器异常！",
								Toast.LENGTH_SHORT).show();
					} else if (result.contains("ExceptionType")) {
						mexception = gson.fromJson(result, M_Exception.class);
						Toast.makeText(ResetPasswordActivity.this,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					} else if (result.contains("\"IsSuccess\":false")) {
						rs = gson.fromJson(result, M_Result.class);
						// A reply about a missing token is shown as a generic retry message.
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(ResetPasswordActivity.this,
								rs.getMsg(), Toast.LENGTH_SHORT).show();
					} else if (result.equals("[]") || result.equals("")) {
						Toast.makeText(ResetPasswordActivity.this, "返回数据为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						// The first message is handled at once and drops second to 59, then one
						// message follows each second until second reaches 0 and the button is
						// reset, for 59 visible ticks in all.
						second = 60;
						sendMessageHandler.sendEmptyMessage(0);
						Toast.makeText(ResetPasswordActivity.this,
								"验证码已发送，请注意查收，30分钟内有效",
								Toast.LENGTH_SHORT).show();
					}// if...else

				}

			}.execute((Void) null);
		}// if...else
	}

	@SuppressLint("HandlerLeak")
	private Handler sendMessageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each handled message removes one second and, while time is left, queues the next
			// message one second later, so only one message is pending at a time.
			second--;
			if (second > 0) {
				btnSMS.setText(second + "秒后重新获取");
				btnSMS.setEnabled(false);
				sendMessageHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				btnSMS.setText("获取验证码");
				// Re-enabled only if the name field still holds text at the end of the countdown.
				btnSMS.setEnabled(bUsernameExist);
			}
		}
	};

	private void resetPwd() {
		CommonUtil.hideInputMethod(this, btnSMS);
		if (!CommonUtil.isValidNetwork(this))
			Toast.makeText(this, R.string.networkinfo_not_available,
					Toast.LENGTH_SHORT).show();
		else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					mProgress.setMessage("重置密码中");
					mProgress.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					// Both the name and the code are encoded, so characters such as '&' cannot
					// split the query.
					String urlStr = new StringBuffer(
							NetgsonHelper.resetPasswordUrl)
							.append("?LoginName=")
							.append(Uri.encode(edtUername.getText().toString()))
							.append("&Code=")
							.append(Uri.encode(edtRegCode.getText().toString())).toString();
					return NetgsonHelper.getIsFromUrl(true, urlStr,
							ResetPasswordActivity.this);
				}

				@Override
				protected void onPostExecute(String result) {
					mProgress.dismiss();
					Gson gson = new Gson();
					M_Exception mexception;
					M_Result rs;
					if (result.contains("Service Unavailable")) {
						Toast.makeText(ResetPasswordActivity.this, "服务器异常！",
								Toast.LENGTH_SHORT).show();
					} else if (result.contains("ExceptionType")) {
						mexception = gson.fromJson(result, M_Exception.class);
						Toast.makeText(ResetPasswordActivity.this,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					} else if (result.contains("\"IsSuccess\":false")) {
						rs = gson.fromJson(result, M_Result.class);
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}
						Toast.makeText(ResetPasswordActivity.this,
								rs.getMsg(), Toast.LENGTH_SHORT).show();
					} else if (result.equals("[]") || result.equals("")) {
						Toast.makeText(ResetPasswordActivity.this, "返回数据为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ResetPasswordActivity.this, "密码已重置！",
								Toast.LENGTH_SHORT).show();
						// The screen closes only after a successful reset; on every other outcome
						// it stays open to allow a retry.
						finish();
					}// if...else

				}

			}.execute((Void) null);
		}// if...else
	}
}
