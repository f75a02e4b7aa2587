/*
 * Base for plain activities with an optional btn_home: initBtnHome, called after setContentView,
 * makes a tap return home and attaches a labelled long-press handler, and skips layouts without
 * the button.
 */
package com.selletix.usli;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.selletix.usli.util.CommonUtil;

public abstract class BaseActivity extends Activity {
	private Button btnHome;

	protected void initBtnHome() {
		btnHome = (Button) findViewById(R.id.btn_home);
		if (btnHome != null) {
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//返回首页
					CommonUtil.returnToHome(BaseActivity.this);
				}
			});
			btnHome.setOnLongClickListener(new TitleButtonOnLongClick(this, "返回首页"));
		}
	}
}
