/*
 * FragmentActivity counterpart of the plain base activity: after setContentView, initBtnHome finds
 * btn_home if the layout has one, sends taps to CommonUtil.returnToHome and attaches the same
 * labelled long-press handler.
 */
package com.selletix.usli;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.selletix.usli.util.CommonUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {
	private Button btnHome;

	protected void initBtnHome() {
		btnHome = (Button) findViewById(R.id.btn_home);
		if (btnHome != null) {
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 返回首页
					CommonUtil.returnToHome(BaseFragmentActivity.this);
				}
			});	
			btnHome.setOnLongClickListener(new TitleButtonOnLongClick(this, "返回首页"));
		}
	}
}
