/*
 * Screen that collects an inquirer name and a property location for an appraisal result passed in
 * the launching Intent, submits them as an inquiry, and opens the inquiry detail screen with the
 * reply. getTopView reads the Intent extras and the stored settings, getCenterView wires the two
 * input fields and the create button, and onClick routes to finish or createMethod. createMethod
 * uses fields set in both view builders, so those must run before any click.
 */
package com.selletix.usli.project.appraisal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.CallBackAppraisalView;
import com.selletix.usli.model.M_AppraisalResult;
import com.selletix.usli.project.ProjectInquiryDetailActivity;
import com.selletix.usli.util.SPHelper;

public class XunjiaPageActivity extends TopContainActivity implements
		View.OnClickListener,CreateInquiryAsyncTask.CreateInquiryListener {

	private SPHelper spHelper;
	private M_AppraisalResult m_AppraisalResult;
	private EditText user_name_edit, cz_location_edit;
	private String projectName;

	@Override
	protected View getTopView() {
		// Obtained lazily so that createMethod can read the stored user id.
		if (spHelper == null) {
			spHelper = SPHelper.getInstance(XunjiaPageActivity.this);
		}
		// The Intent extras must contain "m_AppraisalResult"; if getExtras() returns null, this
		// line throws.
		m_AppraisalResult = (M_AppraisalResult) getIntent().getExtras()
				.getSerializable("m_AppraisalResult");
		projectName = getIntent().getExtras().getString("projectName");
		View topView = inflater.inflate(R.layout.title_custom, null);
		Button leftBtn = (Button) topView.findViewById(R.id.title_left_btn);
		leftBtn.setText("返回");
		leftBtn.setOnClickListener(this);
		topView.findViewById(R.id.title_content).setVisibility(View.INVISIBLE);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View contentView = inflater.inflate(R.layout.xunjia_activity, null);
		user_name_edit = (EditText) contentView.findViewById(R.id.user_name_edit);
		cz_location_edit = (EditText) contentView.findViewById(R.id.cz_location_edit);
		contentView.findViewById(R.id.create_btn).setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.create_btn:
			createMethod();
			break;
		}

	}

	/** 提交询价信息 **/
	private void createMethod() {
		String userName = user_name_edit.getText().toString();
		String locationText = cz_location_edit.getText().toString();
		// Only empty text is rejected, so input made only of spaces passes. The name is checked
		// first, so when both fields are empty only the name prompt appears.
		if(userName.equals("")){
			Toast.makeText(XunjiaPageActivity.this, "请输入询价人姓名", Toast.LENGTH_SHORT).show();
			return;
		}else if(locationText.equals("")){
			Toast.makeText(XunjiaPageActivity.this, "请输入产证坐落位置", Toast.LENGTH_SHORT).show();
			return;
		}
		// Passes the appraisal id, the stored user id, the location and the name in that order.
		// The reply comes back to this activity through createInquiryResult.
		CreateInquiryAsyncTask createInquiryAsyncTask = new CreateInquiryAsyncTask(XunjiaPageActivity.this,m_AppraisalResult.getAppraisalID(), spHelper.getUserid(),locationText, userName);
		createInquiryAsyncTask.setCreateInquiryListener(XunjiaPageActivity.this);
		createInquiryAsyncTask.execute((Void)null);
	}
	@Override
	public void createInquiryResult(
			CallBackAppraisalView callBackAppraisalView) {
		// Opens the detail screen without finishing this one, so Back returns to the form.
		Intent inquiryIntent = new Intent(XunjiaPageActivity.this,ProjectInquiryDetailActivity.class);
		inquiryIntent.putExtra("callBackAppraisalView", callBackAppraisalView);
		startActivity(inquiryIntent);
	}
}
