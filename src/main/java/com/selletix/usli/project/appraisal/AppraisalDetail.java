/*
 * Shows one appraisal result (unit price, total price and memo) taken from the launching intent
 * and offers follow-up actions. These are a price calculator, a screenshot share, starting an
 * inquiry, opening the delegated inquiry detail and sending accuracy feedback. getCenterView reads
 * m_AppraisalResult, which getTopView fills from the intent, so it depends on getTopView having
 * run first. The inquiry and delegate actions need a logged-in user whose type is not 10. Feedback
 * goes out through UserFankuiAsyncTask with the rating picked in the radio group, and its reply
 * returns through feedBackResult.
 */
package com.selletix.usli.project.appraisal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_Appraisal;
import com.selletix.usli.model.M_AppraisalPrint;
import com.selletix.usli.model.M_AppraisalResult;
import com.selletix.usli.model.M_Feedback;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.mypro.InquiryDetailActivity;
import com.selletix.usli.user.ChoiceActivity;
import com.selletix.usli.user.UserFankuiAsyncTask;
import com.selletix.usli.user.share.ShareActivity;
import com.selletix.usli.user.share.ShareUtils;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.CustomProgressDialog;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AppraisalDetail extends TopContainActivity implements
		View.OnClickListener, UserFankuiAsyncTask.FeedBackListener, RadioGroup.OnCheckedChangeListener {

	private TextView single_price_txt, total_price_txt, appraisal_desc;

	private M_AppraisalResult m_AppraisalResult;

	private String projectName;

	private EditText feedback_content;

	private M_Appraisal m_Appraisal;

	private RadioGroup priceGroup;

	/**
	 * Rating sent with the feedback; it starts at 1, so submitting without touching the radio
	 * group still sends a value.
	 */
	private int priceIsOk = 1;// 1准，2差不多，3不准

	private boolean isVilla;

	private SPHelper sp;

	private CustomProgressDialog progressDialog;

	/**
	 * Besides building the title bar, this loads the result, the request, the project name and the
	 * villa flag from the intent; isVilla defaults to true when that extra is absent.
	 */
	@Override
	protected View getTopView() {
		m_AppraisalResult = (M_AppraisalResult) getIntent().getSerializableExtra(
				"m_AppraisalResult");
		m_Appraisal = (M_Appraisal) getIntent().getExtras().getSerializable(
				"m_Appraisal");
		projectName = getIntent().getExtras().getString("projectName");
		isVilla = getIntent().getBooleanExtra("isVilla", true);
		View topView = inflater.inflate(R.layout.title_project_detail, null);
		ImageView title_right = (ImageView) topView.findViewById(R.id.title_right);
		title_right.setVisibility(View.INVISIBLE);
		TextView title_left = (TextView) topView.findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
		title_left.setText("返回");
		TextView titleText = (TextView) topView.findViewById(R.id.title_text);
		titleText.setText(projectName);
		return topView;
	}

	@Override
	protected View getCenterView() {
		// Lazily fetches the preferences helper that the login and user-type checks in onClick
		// rely on.
		if(sp == null){
			sp = SPHelper.getInstance(AppraisalDetail.this);
		}
		// This screen-owned dialog is shown only by ShareAsyncTask, separately from the
		// application-wide dialog used by the network tasks.
		progressDialog = CustomProgressDialog.createDialog(AppraisalDetail.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("");
		View ContentView = inflater.inflate(R.layout.appraisal_detail, null);
		single_price_txt = (TextView) ContentView
				.findViewById(R.id.single_price_txt);
		total_price_txt = (TextView) ContentView
				.findViewById(R.id.total_price_txt);

		appraisal_desc = (TextView) ContentView
				.findViewById(R.id.appraisal_desc);

		feedback_content = (EditText) ContentView
				.findViewById(R.id.feedback_content);

		priceGroup = (RadioGroup) ContentView.findViewById(R.id.price_group);
		priceGroup.setOnCheckedChangeListener(this);

		// Appending "" turns each value into display text whatever its type.
		single_price_txt.setText(m_AppraisalResult.getAppraisalPrice()+"");

		total_price_txt.setText(m_AppraisalResult.getTotalPrice() + "");

		appraisal_desc.setText(m_AppraisalResult.getMemo() + "");
		
		ContentView.findViewById(R.id.share_btn).setOnClickListener(this);
		// Non-villa results hide the inquiry button; its click listener is still attached on the
		// next line.
		if (!isVilla) {
			ContentView.findViewById(R.id.inquiry_btn).setVisibility(View.GONE);
		}
		ContentView.findViewById(R.id.inquiry_btn).setOnClickListener(this);
		ContentView.findViewById(R.id.delegate_btn).setOnClickListener(this);
		ContentView.findViewById(R.id.calc_txt).setOnClickListener(this);

		ContentView.findViewById(R.id.submit_btn).setOnClickListener(this);
		return ContentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;

			case R.id.calc_txt:
				Intent intent = new Intent(AppraisalDetail.this, CalcActivity.class);
				// Passes the area through its string form so the calculator receives a float
				// extra; the total price is passed as a string, while the unit price keeps the
				// getter's own type.
				intent.putExtra("constructionArea",Float.parseFloat(String.valueOf(m_Appraisal.getConstructionArea())));
				intent.putExtra("appraisalPrice",m_AppraisalResult.getAppraisalPrice());
				intent.putExtra("totalPrice",String.valueOf(m_AppraisalResult.getTotalPrice()));
				intent.putExtra("projectName", projectName);
				startActivity(intent);
				break;
			case R.id.share_btn:
				// The screenshot is taken off the UI thread; see ShareAsyncTask.
				new ShareAsyncTask().execute((Void) null);
				break;
			case R.id.inquiry_btn:
				// A null, empty, "-1" or "none" user id counts as logged out, so the user is sent
				// to ChoiceActivity with a login prompt.
				String userId = sp.getUserid();
				if(userId == null || userId.equals("-1") || userId.equals("none") || userId.equals("")){
					//登陆
					intent = new Intent(AppraisalDetail.this,ChoiceActivity.class);
					startActivity(intent);
					Toast.makeText(AppraisalDetail.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}else{
					// Users of type 10 get the authority tip instead of the inquiry page.
					if(sp.getUserType() == 10){
						Toast.makeText(AppraisalDetail.this, getResources().getString(R.string.authority_tip), Toast.LENGTH_SHORT).show();
					}else{
						intent = new Intent(AppraisalDetail.this,
								XunjiaPageActivity.class);
						intent.putExtra("projectName", projectName);
						intent.putExtra("m_AppraisalResult",
								m_AppraisalResult);
						startActivity(intent);
					}
				}
				break;
			case R.id.delegate_btn:
				userId = sp.getUserid();
				if(userId == null || userId.equals("-1") || userId.equals("none") || userId.equals("")){
					//登陆
					intent = new Intent(AppraisalDetail.this,ChoiceActivity.class);
					startActivity(intent);
					Toast.makeText(AppraisalDetail.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}else{
					if(sp.getUserType() == 10){
						Toast.makeText(AppraisalDetail.this, getResources().getString(R.string.authority_tip), Toast.LENGTH_SHORT).show();
					}else{
						// Only the appraisal id is filled in on the print record passed to
						// InquiryDetailActivity.
						M_AppraisalPrint m_AppraisalPrint=new M_AppraisalPrint();
						m_AppraisalPrint.setAppraisalID(m_AppraisalResult.getAppraisalID());
						intent = new Intent(AppraisalDetail.this,InquiryDetailActivity.class);
						intent.putExtra("appraisalPrint", m_AppraisalPrint);
						startActivity(intent);
					}
				}
				break;
			case R.id.submit_btn:
				sendFeedBack(priceIsOk);
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a type-2 feedback with the typed text, the rating and this result's appraisal id,
	 * plus an empty image list, and posts it with this screen registered as the listener.
	 */
	private void sendFeedBack(int priceIsOk) {
		M_Feedback feedback = new M_Feedback();
		feedback.setContent(feedback_content.getText().toString());
		feedback.setPriceContent(priceIsOk);// 1为准，2为差不多，3为不准
		feedback.setAppraisalID(m_AppraisalResult.getAppraisalID());
		feedback.setType(2);
		feedback.setUploadImgList(new ArrayList<>());
		UserFankuiAsyncTask userFankuiAsyncTask = new UserFankuiAsyncTask(this,
				feedback);
		userFankuiAsyncTask.setFeedBackListener(this);
		userFankuiAsyncTask.execute((Void) null);
	}

	/**
	 * A null result is ignored; otherwise the server's message is shown, and the text box is
	 * cleared only on success.
	 */
	@Override
	public void feedBackResult(M_Result result) {
		if(result != null){
			if(result.isSuccess()){
				feedback_content.setText("");
				Toast.makeText(AppraisalDetail.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(AppraisalDetail.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Maps the three radio buttons to ratings 1, 2 and 3; any other id leaves the last rating
		// in place.
		switch (id) {
			case R.id.radio_zhun:
				priceIsOk = 1;
				break;
			case R.id.radio_chabuduo:
				priceIsOk = 2;
				break;
			case R.id.radio_buzhun:
				priceIsOk = 3;
				break;
			default:
				break;
		}
	}

	/**
	 * Captures the screen in the background and opens ShareActivity with the saved file path,
	 * keeping the screen's progress dialog up while it runs.
	 */
	private class ShareAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return ShareUtils.getInstance(AppraisalDetail.this).takeScreenShot(
					AppraisalDetail.this);
		}

		@Override
		protected void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
			// A null path means the capture failed; the dialog is dismissed in both cases.
			if (filePath != null) {
				Intent intent = new Intent(AppraisalDetail.this, ShareActivity.class);
				intent.putExtra("filePath", filePath);
				startActivity(intent);
			} else {
				Toast.makeText(AppraisalDetail.this, "截图获取失败", Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

	}
}
