/*
 * Password-change screen built through the TopContainActivity hooks: getTopView makes the title
 * bar and the progress dialog, and getCenterView makes the form. Text watchers on the new-password
 * and confirmation fields set two flags and tip icons. setButtonStatus turns those flags and a
 * non-empty old password into the button's enabled state. A click runs an AsyncTask that sends
 * both passwords as URL-encoded query parameters and sorts the reply by substring tests. On
 * success it saves the new password through SPHelper and shows a dialog that returns home.
 */
package com.selletix.usli.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.selletix.usli.model.M_Result;
import com.selletix.usli.net.NetgsonHelper;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.SynProgress;

/**
 * Both view builders inflate with a null parent, which this lint suppression covers.
 */
@SuppressLint("InflateParams")
public class ChangePwdActivity extends TopContainActivity implements
		View.OnClickListener {

	/**
	 * Tip icons beside the new and confirmation fields; each is made visible by the first edit of
	 * its field and then shows an error or right mark.
	 */
	private ImageView imgNewPwd;
	private ImageView imgConfirmPwd;
	private EditText edtOldPwd;
	private EditText edtNewPwd;
	private EditText edtConfirmPwd;
	private Button btnChangePwd;

	/**
	 * Created in getTopView; changePassword shows it during the request and onPostExecute
	 * dismisses it.
	 */
	private SynProgress mProgress;

	/**
	 * True when the new password has at least 8 characters; recomputed on every edit of the
	 * new-password field.
	 */
	private Boolean bNewPwdOk = false;
	/**
	 * True when the confirmation equals the new password; both watchers write it, so editing
	 * either field keeps it current.
	 */
	private Boolean bConfirmPwd = false;

	@Override
	protected View getTopView() {
		// 进度条
		mProgress = new SynProgress(this);
		View view = inflater.inflate(R.layout.title_custom, null);
		titleLeftBtn = (Button) view.findViewById(R.id.title_left_btn);
		titleLeftBtn.setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_content)).setText("重置密码");
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_change_pwd, null);
		imgNewPwd = (ImageView) view.findViewById(R.id.tip_new_pwd);
		imgConfirmPwd = (ImageView) view.findViewById(R.id.tip_confirm_pwd);
		edtOldPwd = (EditText) view.findViewById(R.id.old_pwd);
		// The old password needs no format check; its edits only re-evaluate the button.
		edtOldPwd.addTextChangedListener(new TextWatcher() {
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
				setButtonStatus();
			}
		});
		edtNewPwd = (EditText) view.findViewById(R.id.new_pwd);
		edtNewPwd.addTextChangedListener(new TextWatcher() {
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
				imgNewPwd.setVisibility(View.VISIBLE);
				// Length 8 is the minimum: "abcd1234" passes, "abcd123" shows the error tip.
				if (s == null || s.length() < 8) {
					imgNewPwd.setBackgroundResource(R.drawable.tiperror);
					bNewPwdOk = false;
				} else {
					imgNewPwd.setBackgroundResource(R.drawable.tipright);
					bNewPwdOk = true;
				}
				// 检验confirm是否与new相同
				// 将confirm的状态一起改变
				if (!s.toString().equals(edtConfirmPwd.getText().toString())) {
					imgConfirmPwd.setBackgroundResource(R.drawable.tiperror);
					bConfirmPwd = false;
				} else {
					imgConfirmPwd.setBackgroundResource(R.drawable.tipright);
					bConfirmPwd = true;
				}
				setButtonStatus();
			}
		});
		edtConfirmPwd = (EditText) view.findViewById(R.id.confirm_pwd);
		edtConfirmPwd.addTextChangedListener(new TextWatcher() {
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
				imgConfirmPwd.setVisibility(View.VISIBLE);
				// The confirmation passes only if it has at least 8 characters and equals the new
				// password, so "abcd1234" against "abcd1235" fails.
				if (s == null
						|| ((s.length() < 8) || (!s.toString()
								.equals(edtNewPwd.getText().toString())))) {
					imgConfirmPwd.setBackgroundResource(R.drawable.tiperror);
					bConfirmPwd = false;
				} else {
					imgConfirmPwd.setBackgroundResource(R.drawable.tipright);
					bConfirmPwd = true;
				}
				setButtonStatus();
			}
		});
		btnChangePwd = (Button) view.findViewById(R.id.btn_change_pwd);
		btnChangePwd.setOnClickListener(this);
		// Starts disabled; only setButtonStatus enables it once all three fields qualify.
		btnChangePwd.setEnabled(false);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_pwd:
			changePassword();
			break;

		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void changePassword() {
		// Hides the soft keyboard before the request starts.
		CommonUtil.hideInputMethod(this, btnChangePwd);
		// 网络状态检测
		if (!CommonUtil.isValidNetwork(this)) {
			Toast.makeText(this, R.string.networkinfo_not_available,
					Toast.LENGTH_SHORT).show();
		} else {
			// onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker,
			// so the dialog and toasts are only touched on the UI thread.
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					mProgress.setMessage("密码修改中");
					mProgress.show();
				}

				@Override
				protected String doInBackground(Void... params) {
					StringBuffer sb = new StringBuffer(
							NetgsonHelper.updatePasswordUrl);

					// Uri.encode escapes reserved characters, so a password like "a b&c" is sent
					// as "a%20b%26c" and cannot split the query string.
					sb.append("?OldPassword=").append(
							Uri.encode(edtOldPwd.getText().toString()));
					sb.append("&NewPassword=").append(
							Uri.encode(edtNewPwd.getText().toString()));

					return NetgsonHelper.getIsFromUrl(true,
							sb.toString(), ChangePwdActivity.this);
				}

				@Override
				protected void onPostExecute(String result) {
					// Dismissed before the branches, so every outcome closes the dialog.
					mProgress.dismiss(); // 关闭进度条
					Gson gson = new Gson();
					// The tests run in this order and the first match wins, so a reply holding
					// "ExceptionType" is parsed as M_Exception even if it also holds "IsSuccess".
					if (result.contains("Service Unavailable")) {
						Toast.makeText(ChangePwdActivity.this, "服务器异常！",
								Toast.LENGTH_SHORT).show();
					} else if (result.contains("ExceptionType")) {
						M_Exception mexception = gson.fromJson(result,
								M_Exception.class);
						Toast.makeText(ChangePwdActivity.this,
								mexception.getExceptionMessage(),
								Toast.LENGTH_SHORT).show();
					} else if (result.contains("\"IsSuccess\":false")) {
						M_Result rs = gson.fromJson(result, M_Result.class);
						// A server message containing "无token" is replaced by a generic retry
						// message before it is shown.
						if (rs.getMsg().contains("无token")) {
							rs.setMsg("网络未知错误，请重试!");
						}

						Toast.makeText(ChangePwdActivity.this, rs.getMsg(),
								Toast.LENGTH_SHORT).show();

					} else if (result.equals("[]") || result.equals("")) {
						Toast.makeText(ChangePwdActivity.this, "返回数据为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						// The stored password is updated so it matches the new server password.
						SPHelper.getInstance(ChangePwdActivity.this).setPassword(edtNewPwd.getText().toString());
						new AlertDialog.Builder(ChangePwdActivity.this)
								.setTitle("提示")
								.setMessage("密码修改成功！")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Leaves for the home screen only after the user
												// confirms the dialog.
												CommonUtil
														.returnToHome(ChangePwdActivity.this);
											}
										}).show();
					}
				}
			}.execute((Void) null);
		}
	}

	/**
	 * Enables the button only when the old password is non-empty and both flags are true. Example:
	 * old "x", new and confirmation "abcd1234" gives enabled; changing the confirmation to
	 * "abcd123" clears bConfirmPwd and disables it.
	 */
	private void setButtonStatus() {
		String oldPwd = edtOldPwd.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			btnChangePwd.setEnabled(false);
		} else {
			// The flags only ever hold the boxed literals true and false, so this holds just when
			// both are true.
			btnChangePwd.setEnabled((bNewPwdOk == true) && (bNewPwdOk == bConfirmPwd));
		}
	}
}
