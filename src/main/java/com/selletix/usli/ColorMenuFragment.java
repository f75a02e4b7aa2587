/*
 * Side-menu fragment that builds the menu view, keeps a login label and icon in step with stored
 * preferences, and turns item taps into new content fragments for the host FragmentChangeActivity.
 * The preferences helper is created in onStart, so the login refresh, the user-icon listener and
 * logout all depend on onStart having run first. Tapping the user area opens a login chooser when
 * logged out, or a user page; result code 17 from that page triggers a logout that blanks the
 * stored credentials and redraws the label.
 */
package com.selletix.usli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.mypro.MyProFragment;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.user.UserChoiceActivity;
import com.selletix.usli.user.UserFanKuiFragment;
import com.selletix.usli.user.collect.UserCollectListFragment;
import com.selletix.usli.user.history.UserGuHistoryListFragment;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;

/**
 * 侧边栏 菜单
 * 
 */
@SuppressLint("InflateParams")
public class ColorMenuFragment extends Fragment implements View.OnClickListener {

	private TextView tvPro;
	private TextView tvHome;
	private TextView tvSave;
	private TextView tvTool;
	private TextView tv_xj;
	private TextView tv_feedback;

	/**
	 * Set lazily in onStart and reused afterwards; it stays null until the fragment first starts.
	 */
	private SPHelper iSPHelper = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout_* attributes on the root of view_menu are not
		// applied; the host attaches the returned view.
		View view = inflater.inflate(R.layout.view_menu, null);
		view.findViewById(R.id.user_icon).setOnClickListener(mUserListener);
		tvHome = (TextView) view.findViewById(R.id.tv_home);
		tvHome.setOnClickListener(this);
		tvTool = (TextView) view.findViewById(R.id.tv_tool);
		tvTool.setOnClickListener(this);
		tvPro = (TextView) view.findViewById(R.id.tv_pro);
		tvPro.setOnClickListener(this);
		tvSave = (TextView) view.findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		tv_xj = (TextView) view.findViewById(R.id.tv_xj);
		tv_xj.setOnClickListener(this);
		tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);
		// The footer shows the app name, a space and the version name, so a name of Foo with
		// version 2.1 gives "Foo 2.1".
		String version = new StringBuilder(getResources().getString(R.string.app_name))
				.append(" ").append(CommonUtil.getVersionName(getActivity()))
				.toString();
		((TextView) view.findViewById(R.id.version)).setText(version);
		return view;
	}

	/**
	 * 切換fragment
	 * 
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Returns quietly when detached, and also drops the fragment when the host is any activity
		// other than FragmentChangeActivity.
		if (getActivity() == null)
			return;
		if (getActivity() instanceof FragmentChangeActivity) {
			FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	/** 用户点击处理 */
	private View.OnClickListener mUserListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A description that is null, empty or the literal "none" counts as logged out, the
			// same test setLoginStatus uses.
			String userk = iSPHelper.getUserdesc();
			if (userk == null || userk.equals("none") || userk.equals("")) 
			{
				//如果未登录则跳转到登录页  
				Intent intent = new Intent((FragmentChangeActivity)getActivity(),
						ChoiceActivity.class);
				intent.putExtra("back_home", true);
				startActivity(intent);
			} 
			else 
			{
				//如果已登录则跳转到用户信息页
				Intent intent = new Intent((FragmentChangeActivity)getActivity(), UserChoiceActivity.class);
                // Request code 16 is matched in onActivityResult, where result code 17 from the
                // user page means log out.
                startActivityForResult(intent, 16);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 16
				&& resultCode == 17) {
			userLogout();
		}
	}

	/**
	 * 登出
	 */
	public void userLogout() {
		// Each stored identity field is blanked and the token handler gets null; setLoginStatus
		// then sees an empty description and shows the logged-out label and icon.
		iSPHelper.setMobile("");
		iSPHelper.setCookieToken("");
		iSPHelper.setFromToken("");
		iSPHelper.setUserid("");
		iSPHelper.setUserdesc("");
		iSPHelper.setIslogin(false);
		iSPHelper.setLoginname("");
		iSPHelper.setPassword("");
		iSPHelper.dealLoginToken(null);
		setLoginStatus();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Creating the helper here means it exists before setLoginStatus reads it, and each later
		// start, such as returning from login, refreshes the label.
		if (iSPHelper == null) {
			iSPHelper = SPHelper.getInstance((FragmentChangeActivity) getActivity());
		}
		setLoginStatus();
	}

	/**
	 * 设置登陆状态 设置登录者身份
	 */
	private void setLoginStatus() {
		String userk = iSPHelper.getUserdesc();
		// getView() must be non-null, so this runs only once the view exists: from onStart and
		// after logout.
		final TextView txv = ((TextView) this.getView().findViewById(
				R.id.login_user));
		final ImageView imv = ((ImageView) this.getView().findViewById(
				R.id.user_status));
		if (userk == null || userk.equals("none") || userk.equals("")) {
			txv.setText("注册或登录");
			imv.setImageResource(R.drawable.offline);
			// The stored login flag is rewritten on each refresh so it follows the description
			// check rather than its own earlier value.
			iSPHelper.setIslogin(false);
			return;
		} else {
			if (TextUtils.isEmpty(iSPHelper.getUserdesc())) {
				txv.setText(iSPHelper.getMobile());
			} else {
				txv.setText(iSPHelper.getUserdesc());
			}
			iSPHelper.setIslogin(true);
			imv.setImageResource(R.drawable.online);
			return;
		}
	}

	@Override
	public void onClick(View v) {
		Fragment newContent = null;
		switch (v.getId()) {
		case R.id.tv_home://首页
			newContent = new MainPageFragment();
			break;
		case R.id.tv_xj://询价
			newContent = new UserGuHistoryListFragment();
			break;
		case R.id.tv_save://收藏
			newContent = new UserCollectListFragment();
			break;
		case R.id.tv_pro://项目跟踪
			// User type 10 is refused project tracking: a toast explains and the current content
			// stays.
			if (SPHelper.getInstance(getActivity()).getUserType() == 10) {
				Toast.makeText(getActivity(),
						getActivity().getResources().getString(R.string.authority_tip),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				newContent = new MyProFragment();
			}
			break;
		case R.id.tv_tool://工具箱
			newContent = new ToolBoxFragment();
			break;
		case R.id.tv_feedback:
			newContent = new UserFanKuiFragment();
			break;
		}
		// Ids not in the switch leave newContent null, so nothing is replaced; each accepted tap
		// builds a fresh fragment instance.
		if (newContent != null) {
			switchFragment(newContent);
		}
	}
}
