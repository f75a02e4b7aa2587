package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_TakePhoto;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.model.PicData;
import com.selletix.usli.pic.PhotoActivity;
import com.selletix.usli.pic.PicGridAdapter;
import com.selletix.usli.pic.SelectPhoto;
import com.selletix.usli.pic.TestPicActivity;
import com.selletix.usli.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目拍照: photos of the project "projectId", taken or picked as in feedback, then uploaded.
 */
@SuppressLint("InflateParams")
public class ProjectTakePhoto extends TopContainActivity implements
		UploadTakePhotoAsyncTask.TakePhotoListener, View.OnClickListener {
	private static final int TAKE_PICTURE = 0;
	private static final int SEL_PICTURE = 1;
	private static final int DEL_PICTURE = 2;
	private String path = "";
	private SelectPhoto photos = new SelectPhoto();
	private PicGridAdapter adapter;
	private GridView noScrollgridview;
	private PopupWindow popup;
	private int projectId;

	@Override
	protected View getTopView() {
		projectId = getIntent().getIntExtra("projectId", 0);
		View top = inflater.inflate(R.layout.title_custom, null);
		Button left = (Button) top.findViewById(R.id.title_left_btn);
		left.setOnClickListener(this);
		((TextView) top.findViewById(R.id.title_content)).setText("拍照上传");
		return top;
	}

	@Override
	protected View getCenterView() {
		View center = inflater.inflate(R.layout.project_take_photo, null);
		center.findViewById(R.id.upload_btn).setOnClickListener(this);
		noScrollgridview = (GridView) center.findViewById(R.id.noScrollgridview);
		adapter = new PicGridAdapter(this, photos);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the photos adds one; a photo opens the viewer, which can delete it.
				if (position == photos.size()) {
					showPopup();
				} else {
					Intent intent = new Intent(ProjectTakePhoto.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putParcelableArrayListExtra("photos", photos.getPicData());
					startActivityForResult(intent, DEL_PICTURE);
				}
			}
		});
		return center;
	}

	private void showPopup() {
		View view = inflater.inflate(R.layout.item_popupwindows, null);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		popup.showAtLocation(noScrollgridview, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;
		case R.id.upload_btn:
			upload();
			break;
		case R.id.item_popupwindows_camera:
			photo();
			popup.dismiss();
			break;
		case R.id.item_popupwindows_Photo:
			startActivityForResult(new Intent(this, TestPicActivity.class), SEL_PICTURE);
			popup.dismiss();
			break;
		case R.id.item_popupwindows_cancel:
			popup.dismiss();
			break;
		}
	}

	private void photo() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
		if (!dir.isDirectory())
			dir.mkdir();
		// A millisecond timestamp names each capture, so successive shots do not overwrite one another.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case TAKE_PICTURE:
			if (!TextUtils.isEmpty(path)) {
				photos.addPic(path);
				Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scan.setData(Uri.fromFile(new File(path)));
				sendBroadcast(scan);
			}
			break;
		case SEL_PICTURE:
			if (data != null) {
				ArrayList<PicData> selected = data.getParcelableArrayListExtra("select_photos");
				photos.getPicData().addAll(selected);
			}
			break;
		case DEL_PICTURE:
			// No data back from the viewer means every photo was deleted.
			if (data == null) {
				photos.clear();
			} else {
				ArrayList<PicData> kept = data.getParcelableArrayListExtra("modify_photos");
				photos.setPicData(kept);
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}

	private void upload() {
		List<M_UploadImg> uploadImgList = new ArrayList<M_UploadImg>();
		for (int i = 0; i < photos.size(); i++) {
			String path = photos.getData(i).getPath();
			M_UploadImg img = new M_UploadImg();
			img.setImageName(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG");
			img.setImageObj("data:image/jpeg;base64," + ImageUtils.getInstance().Bitmap2StrByBase64(path));
			uploadImgList.add(img);
		}
		M_TakePhoto takePhoto = new M_TakePhoto();
		takePhoto.setProjectID(projectId);
		takePhoto.setUploadImgList(uploadImgList);
		UploadTakePhotoAsyncTask task = new UploadTakePhotoAsyncTask(this, takePhoto);
		task.setTakePhotoListener(this);
		task.execute((Void) null);
	}

	@Override
	public void takePhotoResult(M_Result result) {
		// Null comes after errors the task has already shown.
		if (result != null) {
			Toast.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
			if (result.isSuccess()) {
				photos.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}
}
