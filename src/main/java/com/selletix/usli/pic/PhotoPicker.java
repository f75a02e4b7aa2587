/*
 * Adds photo picking to an activity's form. The grid shows the SelectPhoto list plus a trailing
 * add cell, which opens a bottom popup for camera or album, and tapping a photo opens
 * PhotoActivity on it. Results from all three routes return through onActivityResult under
 * TAKE_PICTURE, SEL_PICTURE or DEL_PICTURE; each changes the shared photos list and then refreshes
 * the adapter. path carries the camera file from photo() to the camera result.
 */
package com.selletix.usli.pic;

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
import android.widget.GridView;
import android.widget.PopupWindow;

import com.selletix.usli.R;
import com.selletix.usli.model.PicData;
import com.selletix.usli.util.CommonUtil;

import java.io.File;

/**
 * 给 Activity 的表单加图片：网格显示已选图片，末尾“添加”格弹出 拍照 / 相册 / 取消，
 * 点图片进 PhotoActivity 浏览（可删除）。Activity 须把 onActivityResult 转给 {@link #onActivityResult}。
 */
public class PhotoPicker implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * The three request codes must not clash with codes the host activity uses itself, because the
	 * host forwards every result here.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int SEL_PICTURE = 1;
	private static final int DEL_PICTURE = 2;
	private Activity activity;
	private SelectPhoto photos = new SelectPhoto();
	private PicGridAdapter adapter;
	private PopupWindow popup;
	private String path = "";

	public PhotoPicker(Activity activity, GridView grid) {
		this.activity = activity;
		adapter = new PicGridAdapter(activity, photos);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	public SelectPhoto getPhotos() {
		return photos;
	}

	public void clear() {
		photos.clear();
		adapter.notifyDataSetChanged();
	}

	/** 末尾一格添加图片；点图片进浏览，浏览里可删除 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position equal to size is the extra cell after the last photo; with 3 photos, positions
		// 0 to 2 open the viewer and 3 opens the popup.
		if (position == photos.size()) {
			showPopup(parent);
		} else {
			Intent intent = new Intent(activity, PhotoActivity.class);
			intent.putExtra("ID", position);
			intent.putParcelableArrayListExtra("photos", photos.getPicData());
			activity.startActivityForResult(intent, DEL_PICTURE);
		}
	}

	private void showPopup(View parent) {
		//隐藏键盘
		CommonUtil.hideInputMethod(activity, parent);
		View view = View.inflate(activity, R.layout.item_popupwindows, null);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Together with setOutsideTouchable, a background drawable lets a touch outside the popup
		// dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/** 弹窗的 拍照 / 相册 / 取消 */
	@Override
	public void onClick(View v) {
		// Every button closes the popup; cancel does nothing more.
		popup.dismiss();
		if (v.getId() == R.id.item_popupwindows_camera) {
			photo();
		} else if (v.getId() == R.id.item_popupwindows_Photo) {
			activity.startActivityForResult(new Intent(activity, TestPicActivity.class), SEL_PICTURE);
		}
	}

	/** 相机写入 <sdcard>/myimage/<毫秒>.jpg，连拍不会互相覆盖 */
	private void photo() {
		File dir = new File(Environment.getExternalStorageDirectory(), "myimage");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		// Kept for onActivityResult, which adds this stored path rather than reading a path from
		// the camera result.
		path = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, TAKE_PICTURE);
	}

	/** 浏览返回不带数据表示图片全删了 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case TAKE_PICTURE:
			if (!TextUtils.isEmpty(path)) {
				photos.addPic(path);
				// The media scanner broadcast registers the new file so it appears in the device's
				// media listings.
				Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scan.setData(Uri.fromFile(new File(path)));
				activity.sendBroadcast(scan);
			}
			break;
		case SEL_PICTURE:
			if (data != null)
				photos.getPicData().addAll(data.<PicData>getParcelableArrayListExtra("select_photos"));
			break;
		case DEL_PICTURE:
			if (data == null)
				photos.clear();
			else
				photos.setPicData(data.<PicData>getParcelableArrayListExtra("modify_photos"));
			break;
		}
		// Runs for every RESULT_OK, including request codes not handled above; any other result
		// code returned earlier and left the grid as it was.
		adapter.notifyDataSetChanged();
	}
}
