/*
 * Start screen offering login, registration or cancel. Login passes on the extras this screen
 * received, so the login screen sees the same back_home flag.
 */
package com.selletix.usli.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selletix.usli.BaseActivity;
import com.selletix.usli.R;

public class ChoiceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_choice_layout);
		findViewById(R.id.loginb).setOnClickListener(this);
		findViewById(R.id.registerb).setOnClickListener(this);
		findViewById(R.id.can_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginb:
			Intent loginIntent = new Intent(this,
					LoginActivity.class);
			loginIntent.replaceExtras(getIntent().getExtras());
			startActivity(loginIntent);
			// With back_home set, this screen stays under the login screen; otherwise it closes
			// once login opens.
			if (!getIntent().getBooleanExtra("back_home", false)) {
				finish();
			}
			break;
		case R.id.registerb:
			Intent regIntent = new Intent(this,
					RegisterActivity.class);
			startActivity(regIntent);
			break;
		case R.id.can_button:
			finish();
			break;
		}
	}
}
