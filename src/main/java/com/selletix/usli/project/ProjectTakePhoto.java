/*
 * Collects photos for one project and uploads them. PhotoPicker owns the thumbnail grid and gets
 * the camera and gallery results forwarded from onActivityResult. upload turns each chosen file
 * into an M_UploadImg holding a .JPEG name and a base64 data URI, wraps the list with the project
 * id in an M_TakePhoto and sends it through UploadTakePhotoAsyncTask. The result message is
 * toasted, and only a success clears the picker.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.TopContainActivity;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_TakePhoto;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.pic.PhotoPicker;
import com.selletix.usli.pic.SelectPhoto;
import com.selletix.usli.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目拍照: photos of the project "projectId", taken or picked as in feedback, then uploaded.
 */
@SuppressLint("InflateParams")
public class ProjectTakePhoto extends TopContainActivity implements
		UploadTakePhotoAsyncTask.TakePhotoListener, View.OnClickListener {
	private PhotoPicker picker;
	private int projectId;

	@Override
	protected View getTopView() {
		// Gives 0 when the extra is missing.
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
		// The picker is created here, and both onActivityResult and upload use it.
		picker = new PhotoPicker(this, (GridView) center.findViewById(R.id.noScrollgridview));
		return center;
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the picker with its request and result codes unchanged.
		picker.onActivityResult(requestCode, resultCode, data);
	}

	private void upload() {
		SelectPhoto photos = picker.getPhotos();
		List<M_UploadImg> uploadImgList = new ArrayList<M_UploadImg>();
		// An empty selection still sends a request, with an empty image list.
		for (int i = 0; i < photos.size(); i++) {
			String path = photos.getData(i).getPath();
			M_UploadImg img = new M_UploadImg();
			// Example: ".../a.b.png" gives the name "a.b.png" and then "a.b.JPEG", so only the
			// last extension is replaced. A name without a dot just gets ".JPEG" appended.
			String name = path.substring(path.lastIndexOf("/") + 1);
			img.setImageName((name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name) + ".JPEG");
			// The prefix declares JPEG whatever the file's own format was.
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
				// Photos are kept after a failure, so the user can send them again.
				picker.clear();
			}
		}
	}
}
