package com.selletix.usli.mypro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_AppraisalPrint;
import com.selletix.usli.model.M_NewEOrder;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.pic.PhotoPicker;
import com.selletix.usli.util.SPHelper;

/**
 * 电子委托单: entrusts a formal appraisal of the result whose AppraisalID the "appraisalPrint" extra
 * carries. Photos are attached as on the feedback screen (camera, album, viewer with delete); they
 * are uploaded first, then the order goes out with their file IDs. Empty address and total are
 * filled in by the server from the appraisal.
 */
@SuppressLint("InflateParams")
public class InquiryDetailActivity extends TopContainActivity implements View.OnClickListener,
		InquiryUploadAsyncTask.OnInquiryUploadListener {
	private M_AppraisalPrint appraisalPrint;
	private PhotoPicker picker;

	@Override
	protected View getTopView() {
		// Read here because onCreate calls getTopView before getCenterView; submit needs its
		// AppraisalID.
		appraisalPrint = (M_AppraisalPrint) getIntent().getSerializableExtra("appraisalPrint");
		View topView = inflater.inflate(R.layout.title_custom, null);
		Button leftBtn = (Button) topView.findViewById(R.id.title_left_btn);
		leftBtn.setOnClickListener(this);
		((TextView) topView.findViewById(R.id.title_content)).setText("电子委托单");
		return topView;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.inquiry_detail, null);
		view.findViewById(R.id.submit_btn).setOnClickListener(this);
		// Photos only appear if onActivityResult below forwards results to this picker.
		picker = new PhotoPicker(this, (GridView) view.findViewById(R.id.noScrollgridview));
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded; the picker acts only on its own request codes with RESULT_OK.
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.submit_btn:
			submit();
			break;
		}
	}

	private void submit() {
		M_NewEOrder order = new M_NewEOrder();
		order.setAppraisalID(appraisalPrint.getAppraisalID());
		// A non-numeric stored user id throws NumberFormatException here.
		order.setUserID(Integer.parseInt(SPHelper.getInstance(this).getUserid()));
		order.setCustomerName(text(R.id.customer_name_edit));
		order.setConnector(text(R.id.connector_edit));
		order.setLinkPhone(text(R.id.link_phone_edit));
		order.setFax(text(R.id.fax_edit));
		order.setLendBank(text(R.id.lend_bank_edit));
		order.setLendApplyer(text(R.id.lend_applyer_edit));
		order.setAddress(text(R.id.address_edit));
		// Prices are passed as raw text; no number check happens here.
		order.setTotalPrice(text(R.id.total_price_edit));
		order.setAppraisalCost(text(R.id.appraisal_cost_edit));
		// The checkbox is sent as 1 or 0.
		order.setHasInquiryList(((CheckBox) centerView.findViewById(R.id.has_inquiry_check)).isChecked() ? 1 : 0);
		order.setMemo(text(R.id.memo_edit));
		// The picker's own photo collection goes to the task, which uploads the photos before
		// sending the order.
		InquiryUploadAsyncTask task = new InquiryUploadAsyncTask(this, order, picker.getPhotos());
		task.setOnInquiryUploadListener(this);
		task.execute((Void) null);
	}

	private String text(int id) {
		// Fields are looked up in centerView, which onCreate sets before any click can happen.
		return ((EditText) centerView.findViewById(id)).getText().toString();
	}

	/** A failure was already toasted by the task; a success shows the server's message and closes the form. */
	@Override
	public void onInquiryUploadResult(M_Result result) {
		// On failure the form stays open, so the user can submit again.
		if (result != null && result.isSuccess()) {
			Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
