/*
 * Shows a back button and a search-result title with no body view; tapping back finishes the
 * screen.
 */
package com.selletix.usli.user.search;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;

public class SearchResultActivity extends TopContainActivity implements View.OnClickListener{

	@Override
	protected View getTopView() {
		View view=inflater.inflate(R.layout.title_custom, null);
		Button btn=(Button) view.findViewById(R.id.title_left_btn);
		TextView title=(TextView) view.findViewById(R.id.title_content);
		btn.setText("返回");
		btn.setOnClickListener(this);
		title.setText("搜索结果");
		return view;
	}

	@Override
	protected View getCenterView() {
		// No center content is supplied; null is handed to TopContainActivity.
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			break;
		}
		
	}

}
