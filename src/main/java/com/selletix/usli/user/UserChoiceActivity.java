/*
 * Shows the signed-in user's account details and offers password change and logout. onCreate wires
 * the three buttons and starts GetUserInfoAsyncTask, whose callback fills the name, mobile, email
 * and company fields. Logout only finishes with result code 17, so the actual sign-out happens in
 * whatever started this screen.
 */
package com.selletix.usli.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selletix.usli.BaseActivity;
import com.selletix.usli.R;
import com.selletix.usli.model.M_UserInfo;
import com.selletix.usli.mypro.GetUserInfoAsyncTask;
import com.selletix.usli.util.CommonUtil;

/**
 * 我的账户：用户信息、修改密码、退出登录（结果码 17，由侧栏执行登出）
 */
public class UserChoiceActivity extends BaseActivity implements View.OnClickListener,
		GetUserInfoAsyncTask.OnGetUserInfoListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_choice_layout);
		findViewById(R.id.change_pwd_btn).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);
		findViewById(R.id.can_button).setOnClickListener(this);
		GetUserInfoAsyncTask task = new GetUserInfoAsyncTask(this);
		task.setOnGetUserInfoListener(this);
		task.execute((Void) null);
	}

	/**
	 * info is used directly, so the task must pass a non-null object.
	 */
	@Override
	public void getUserInfoResult(M_UserInfo info) {
		((TextView) findViewById(R.id.user_name)).setText("用户名：" + CommonUtil.checkIsNull(info.getUserName()));
		((TextView) findViewById(R.id.user_mobile)).setText("手机号：" + CommonUtil.checkIsNull(info.getMobile()));
		((TextView) findViewById(R.id.user_email)).setText("邮箱：" + CommonUtil.checkIsNull(info.getEmail()));
		((TextView) findViewById(R.id.user_company)).setText("公司：" + CommonUtil.checkIsNull(info.getCompanyName()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_btn:
			// The password screen opens on top, and this screen stays underneath it.
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.logout_btn:
			// The result is set before finish, so the caller receives 17. The cancel button leaves
			// without setting any result.
			setResult(17);
			finish();
			break;
		case R.id.can_button:
			finish();
			break;
		}
	}
}
