/*
 * Shows one property inquiry appraisal record as a filled HTML page in a WebView and lets the user
 * ask the server to email it. getTopView reads the record from the intent extras, and
 * getCenterView then depends on that field when it fills the asset template inquiry.html, swapping
 * each {{Field}} placeholder for the HTML-escaped value. The title's right button starts hidden
 * and appears after three seconds. Tapping it starts SendAppraisalPrintAsyncTask with the stored
 * user id and the record's operator id, and the task reports back through sendAppraisalResult,
 * which shows the outcome in one reused dialog.
 */
package com.selletix.usli.project;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.CallBackAppraisalView;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;
import com.selletix.usli.util.view.CustomDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 询价详情
 */
public class ProjectInquiryDetailActivity extends TopContainActivity implements View.OnClickListener, SendAppraisalPrintAsyncTask.SendAppraisalListener{

	/**
	 * Source of every template value and of the operator id sent with the email request.
	 */
	private CallBackAppraisalView callBackAppraisalView;
	
	/**
	 * Created on the first send result and reused for every later one.
	 */
	private CustomDialog customDialog;
	
	private SPHelper spHelper;
	
	@Override
	protected View getTopView() {
		// Created here because sendAppraisal later needs the stored user id.
		if(spHelper == null){
			spHelper = SPHelper.getInstance(this);
		}
		Bundle bundle = getIntent().getExtras();
		// Read here, not in getCenterView, so the record must be present under this key before the
		// center view is built.
		callBackAppraisalView = (CallBackAppraisalView) bundle.getSerializable("callBackAppraisalView");
		View view = inflater.inflate(R.layout.title_map, null);
		view.findViewById(R.id.title_text).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.title_left).setOnClickListener(this);
		final TextView titleRight = (TextView) view.findViewById(R.id.street_map);
		titleRight.setText("发送邮件");
		// GONE takes no layout space until the delayed runnable below sets it visible after 3000
		// ms.
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(this);
		// show the send button only after a short delay
		Handler handler = new Handler();
		// The runnable captures titleRight, which is why that local is final.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				titleRight.setVisibility(View.VISIBLE);
			}
		}, 3000);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.project_inquiry_detail, null);
		WebView inquiryWebView = (WebView) view.findViewById(R.id.inquiry_webview);
		initWeb(inquiryWebView);
		return view;
	}
	
	private void initWeb(WebView inquiryWebView){
		try {
			String html = getTemplate("inquiry.html");
			
			// htmlEncode escapes characters such as < and & so a value cannot change the page
			// markup, and String.replace fills every occurrence of a placeholder while leaving an
			// absent one untouched.
			html = html.replace("{{GuidNumber}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getGuidNumber())));//询价编号
			html = html.replace("{{PrintNumber}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getPrintNumber())));//评估流水号
			html = html.replace("{{UserDesc}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getUserDesc())));//评估类型
			html = html.replace("{{UserName}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getUserName())));//委托单位
			html = html.replace("{{ApplyUser}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getApplyUser())));//申请人
			html = html.replace("{{EnquiryDate}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getEnquiryDate())));//询价时间
			html = html.replace("{{SearchLocationDetail}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getSearchLocationDetail())));//查询地址
			html = html.replace("{{LocationDetail}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getLocationDetail())));//坐落
			html = html.replace("{{HouseTypeName}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getHouseTypeName())));//户型
			html = html.replace("{{HouseStructName}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getHouseStructName())));//房屋结构
			html = html.replace("{{ConstructionArea}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getConstructionArea())));//建筑面积
			html = html.replace("{{TowardsName}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getTowardsName())));//朝向
			html = html.replace("{{CompletionYear}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getCompletionYear())));//建成年限
			// Because each key keeps its braces, {{Floor}} cannot match inside {{TotalFloor}}, and
			// {{Location}} cannot match inside {{LocationDetail}}, so the order of these
			// replacements does not matter.
			html = html.replace("{{Floor}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getFloor())));//楼层
			html = html.replace("{{TotalFloor}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getTotalFloor())));//总楼层
			html = html.replace("{{SpecialCondition}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getSpecialCondition())));//特殊状况
			html = html.replace("{{CirclePositionName}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getCirclePositionName())));//所在环线
			html = html.replace("{{PlateName}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getPlateName())));//所在板块
			html = html.replace("{{Location}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getLocation())));//所在位置
			html = html.replace("{{TenementDescribe}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getTenementDescribe())));//区域周边描述
			html = html.replace("{{PublishDate}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getPublishDate())));
			
			html = html.replace("{{TotalPrice}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getTotalPrice())));//市场总价
			html = html.replace("{{UnitPrice}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getUnitPrice())));//市场单价
			html = html.replace("{{AmountInWords}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getAmountInWords())));//大写
			html = html.replace("{{PrintDate}}", TextUtils.htmlEncode(CommonUtil.checkIsNull(callBackAppraisalView.getPrintDate())));//打印日期
			
			// With this base URL, relative links in the template resolve against the app's assets
			// folder.
			inquiryWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// These ids are the title views wired in getTopView.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.street_map:
			sendAppraisal();
			break;
		default:
			break;
		}
	}
	
	private void sendAppraisal(){
		// Each tap builds and runs a new request, so repeated taps send repeated requests.
		SendAppraisalPrintAsyncTask test = new SendAppraisalPrintAsyncTask(this, spHelper.getUserid(), callBackAppraisalView.getOperID());
		test.setSendAppraisalListener(this);
		test.execute();
	}

	@Override
	public void sendAppraisalResult(M_Result m_Result) {
		if(customDialog == null){
			customDialog = new CustomDialog(this, R.style.myDialogTheme);
			customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							customDialog.dismiss();
						}
					});
		}
		// A null result counts as failure. On success the server message is shown. On failure the
		// server error text is shown, or the generic failure text if that error is empty.
		if(m_Result == null){
			customDialog.setContentText("发送失败");
			customDialog.show();
		} else {
			if(m_Result.isSuccess()){
				customDialog.setContentText(m_Result.getMsg());
				customDialog.show();
			} else {
				if(TextUtils.isEmpty(m_Result.getErrorMsg())){
					customDialog.setContentText("发送失败");
				} else {
					customDialog.setContentText(m_Result.getErrorMsg());
				}
				customDialog.show();
			}
		}
	}
	
	/**
	 * Reads the whole asset into one string for the placeholder replacement in initWeb.
	 */
	private String getTemplate(String path) throws IOException {  
		InputStream is = getResources().getAssets().open(path);

		String line = null;
		StringBuilder sbuff = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while ((line = br.readLine()) != null) {
			// readLine strips line endings, so each line gets a "\r" back; HTML treats that as
			// whitespace, so the page layout is unchanged.
			sbuff.append(line + "\r");
		}
		// Closing the reader also closes the asset stream under it.
		br.close();
		return sbuff.toString();
	} 

}
