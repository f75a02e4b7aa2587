package com.selletix.usli.mypro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_AppraisalPrint;
import com.selletix.usli.model.M_NewEOrder;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.PicData;
import com.selletix.usli.pic.PhotoActivity;
import com.selletix.usli.pic.PicGridAdapter;
import com.selletix.usli.pic.SelectPhoto;
import com.selletix.usli.pic.TestPicActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.SPHelper;

import java.io.File;

/**
 * 电子委托单: entrusts a formal appraisal of the result whose AppraisalID the "appraisalPrint" extra
 * carries. Photos are attached as on the feedback screen (camera, album, viewer with delete); they
 * are uploaded first, then the order goes out with their file IDs. Empty address and total are
 * filled in by the server from the appraisal.
 */
@SuppressLint("InflateParams")
public class InquiryDetailActivity extends TopContainActivity implements View.OnClickListener,
		InquiryUploadAsyncTask.OnInquiryUploadListener, AdapterView.OnItemClickListener {
	private static final int TAKE_PICTURE = 0;
	private static final int SEL_PICTURE = 1;
	private static final int DEL_PICTURE = 2;

	private M_AppraisalPrint appraisalPrint;
	private SelectPhoto photos = new SelectPhoto();
	private PicGridAdapter adapter;
	private String cameraPath;

	@Override
	protected View getTopView() {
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
		GridView grid = (GridView) view.findViewById(R.id.noScrollgridview);
		adapter = new PicGridAdapter(this, photos);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		return view;
	}

	/** The trailing cell adds photos; a photo opens the viewer, where it can be deleted. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == photos.size()) {
			showAddPopup(parent);
		} else {
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putExtra("ID", position);
			intent.putParcelableArrayListExtra("photos", photos.getPicData());
			startActivityForResult(intent, DEL_PICTURE);
		}
	}

	private void showAddPopup(View parent) {
		CommonUtil.hideInputMethod(this, parent);
		View view = View.inflate(this, R.layout.item_popupwindows, null);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				if (v.getId() == R.id.item_popupwindows_camera) {
					takePicture();
				} else if (v.getId() == R.id.item_popupwindows_Photo) {
					startActivityForResult(new Intent(InquiryDetailActivity.this, TestPicActivity.class), SEL_PICTURE);
				}
			}
		};
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(listener);
	}

	/** The camera writes <sdcard>/myimage/<millis>.jpg. */
	private void takePicture() {
		File dir = new File(Environment.getExternalStorageDirectory(), "myimage");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		cameraPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	/** No data from the viewer means every photo was deleted. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TAKE_PICTURE) {
			photos.addPic(cameraPath);
		} else if (requestCode == SEL_PICTURE && data != null) {
			photos.getPicData().addAll(data.<PicData>getParcelableArrayListExtra("select_photos"));
		} else if (requestCode == DEL_PICTURE) {
			if (data == null) {
				photos.clear();
			} else {
				photos.setPicData(data.<PicData>getParcelableArrayListExtra("modify_photos"));
			}
		}
		adapter.notifyDataSetChanged();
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
		order.setUserID(Integer.parseInt(SPHelper.getInstance(this).getUserid()));
		order.setCustomerName(text(R.id.customer_name_edit));
		order.setConnector(text(R.id.connector_edit));
		order.setLinkPhone(text(R.id.link_phone_edit));
		order.setFax(text(R.id.fax_edit));
		order.setLendBank(text(R.id.lend_bank_edit));
		order.setLendApplyer(text(R.id.lend_applyer_edit));
		order.setAddress(text(R.id.address_edit));
		order.setTotalPrice(text(R.id.total_price_edit));
		order.setAppraisalCost(text(R.id.appraisal_cost_edit));
		order.setHasInquiryList(((CheckBox) centerView.findViewById(R.id.has_inquiry_check)).isChecked() ? 1 : 0);
		order.setMemo(text(R.id.memo_edit));
		InquiryUploadAsyncTask task = new InquiryUploadAsyncTask(this, order, photos);
		task.setOnInquiryUploadListener(this);
		task.execute((Void) null);
	}

	private String text(int id) {
		return ((EditText) centerView.findViewById(id)).getText().toString();
	}

	/** A failure was already toasted by the task; a success shows the server's message and closes the form. */
	@Override
	public void onInquiryUploadResult(M_Result result) {
		if (result != null && result.isSuccess()) {
			Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
