/*
 * Feedback form in which the user writes text and attaches photos, which are kept in a SelectPhoto
 * list shared with the grid adapter. Tapping the cell after the last photo opens a popup to take a
 * picture or pick some from an album, and tapping an existing photo opens PhotoActivity to view or
 * edit the list. Each of the three launched activities comes back through onActivityResult under
 * its own request code, which updates photos and refreshes the grid. Submitting non-empty text
 * builds an M_Feedback with every photo base64-encoded and runs UserFankuiAsyncTask, which reports
 * back through feedBackResult.
 */
package com.selletix.usli.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.model.M_Feedback;
import com.selletix.usli.model.M_Result;
import com.selletix.usli.model.M_UploadImg;
import com.selletix.usli.model.PicData;
import com.selletix.usli.pic.PhotoActivity;
import com.selletix.usli.pic.PicGridAdapter;
import com.selletix.usli.pic.SelectPhoto;
import com.selletix.usli.pic.TestPicActivity;
import com.selletix.usli.util.CommonUtil;
import com.selletix.usli.util.ImageUtils;
import com.selletix.usli.util.SPHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserFanKuiFragment extends Fragment implements UserFankuiAsyncTask.FeedBackListener, View.OnClickListener{
	/**
	 * The request codes 0, 1 and 2 tell onActivityResult which activity is returning.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	private static final int SEL_PICTURE = 0x000001;
	private static final int DEL_PICTURE = 0x000002;
	/**
	 * File path chosen by photo() before the camera starts; onActivityResult reads it to add the
	 * picture, and it stays empty until a camera launch.
	 */
	private String path = "";
	/**
	 * The same list backs the grid adapter and is the source of the images that get uploaded.
	 */
	private SelectPhoto photos = new SelectPhoto(); 
	private PicGridAdapter adapter;
	private GridView noScrollgridview;
	private Activity activity;
	private TextView titleContent;
	private EditText fk_content;
	
	private SPHelper spHelper = null;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_fankui, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(spHelper == null){
			spHelper = SPHelper.getInstance(activity);
		}
		titleContent =(TextView)getView().findViewById(R.id.title_content);
		getView().findViewById(R.id.txt_ok).setOnClickListener(this);
		fk_content =(EditText)getView().findViewById(R.id.fk_content);
		// The form opens with empty text each time the view is set up.
		fk_content.setText("");
		titleContent.setText("反馈");
		Init();
	}
	
	public void Init() {
		noScrollgridview = (GridView)getView().findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new PicGridAdapter(activity, photos);
		adapter.notifyDataSetChanged();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap at position photos.size(), one past the last photo, opens the picker; for
				// example, with 2 photos, positions 0 and 1 open the viewer and position 2 opens
				// the popup.
				if (position == photos.size()) {
					new PopupWindows(activity, noScrollgridview);
				} else {
					Intent intent = new Intent(activity,PhotoActivity.class);
					// The viewer gets the tapped index and the current list, and its edits come
					// back under DEL_PICTURE.
					intent.putExtra("ID", position);
					intent.putParcelableArrayListExtra("photos", photos.getPicData());
					startActivityForResult(intent, DEL_PICTURE);
				}
			}
		});
	}
	
	/**
	 * The constructor shows the popup itself, so creating an instance is enough to display it.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			//隐藏键盘
			CommonUtil.hideInputMethod(mContext, parent);
			
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));  
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable, together with the focusable and outside-touchable settings,
			// lets a touch outside the popup dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button btnCamera = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button btnAlbum = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button btnCancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			btnCamera.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			btnAlbum.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(UserFanKuiFragment.this.activity,TestPicActivity.class);
					// Started from the fragment so the result is delivered to this fragment's
					// onActivityResult.
					startActivityForResult(intent,SEL_PICTURE);
					dismiss();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
	
	public void onResume() {
		super.onResume();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	};
	
	public void photo(){
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraPath = getCameraPath();
		if(cameraPath!=null){
		// The file is named after the current time in milliseconds, for example <millis>.jpg,
		// inside the myimage folder on external storage.
		File file = new File(cameraPath.getPath(),String.valueOf(System.currentTimeMillis()) + ".jpg"); 
		// Stored before the camera starts because the camera writes to this file and returns no
		// path of its own.
		path = file.getPath(); 
		
		Uri imageUri = Uri.fromFile(file);  
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
		startActivityForResult(openCameraIntent,TAKE_PICTURE); 
		}
	}
	
	private File getCameraPath() {
		// Creates the folder when it is missing, so the camera has a place to write its output.
		File path = new File(Environment.getExternalStorageDirectory() + "/myimage/");
		if (!path.exists() || !path.isDirectory())
			path.mkdir();
		return path;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			if (!TextUtils.isEmpty(path)) {
				if (resultCode == Activity.RESULT_OK) {
					// The photo is added only when the camera reports success.
					photos.addPic(path);
				}
				// The media-scan broadcast goes out whatever the result code, so the gallery can
				// pick up the file.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(path));
				intent.setData(uri);
				if(activity!=null){
					activity.sendBroadcast(intent);
				}
			}
			break;
		case SEL_PICTURE:
			if(resultCode == Activity.RESULT_OK){
				if(data!=null){
					ArrayList<PicData> selPhotos = data.getParcelableArrayListExtra("select_photos");
					// Selected pictures are added after the existing ones; nothing here removes
					// duplicates.
					this.photos.getPicData().addAll(selPhotos);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case DEL_PICTURE:
			if(resultCode == Activity.RESULT_OK){
				// A successful return without data empties the list; with data, the edited list
				// replaces the current one.
				if(data == null){
					this.photos.clear();
				}else{
					ArrayList<PicData> val = data.getParcelableArrayListExtra("modify_photos");
					this.photos.setPicData(val);
				}
			}
			// The grid refreshes even when the viewer was cancelled.
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	
	
	/**
	 * 发送反馈
	 * @param content
	 */
	private void sendFeedBack(String content){
		M_Feedback feedback = new M_Feedback();
		feedback.setContent(content);
		// Every feedback sent from this screen uses price content 0, appraisal ID 0 and type 1.
		feedback.setPriceContent(0);
		feedback.setAppraisalID(0);
		feedback.setType(1);
		List<M_UploadImg> uploadImgList = new ArrayList<M_UploadImg>();
		for(int i=0;i<photos.size();i++){
			M_UploadImg m_UploadImg = new M_UploadImg();
			String path=photos.getData(i).getPath();
			// The upload name is the file name without its extension plus ".JPEG", e.g.
			// /x/a.b/123.jpg becomes 123.JPEG; a name with no dot is kept whole.
			String name = path.substring(path.lastIndexOf("/") + 1);
			m_UploadImg.setImageName((name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name) + ".JPEG");
			// Each image is sent as a JPEG data URI, which is the base64 text behind a fixed
			// prefix.
			m_UploadImg.setImageObj("data:image/jpeg;base64,"+ImageUtils.getInstance().Bitmap2StrByBase64(path));
			uploadImgList.add(m_UploadImg);
		}
		feedback.setUploadImgList(uploadImgList);
		
		UserFankuiAsyncTask userFankuiAsyncTask = new UserFankuiAsyncTask(activity,feedback);
		// The fragment must be set as listener before execute, because the task calls it without a
		// null check.
		userFankuiAsyncTask.setFeedBackListener(this);
		userFankuiAsyncTask.execute((Void) null);		
	}
	
	@Override
	public void feedBackResult(M_Result result) {
		 // A null result, which the task passes on for errors, gets no handling here; the task
		 // shows its own message.
		 if(result!=null) {
			 if(result.isSuccess()){
				 Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
				 // After a successful send, the text and the attached photos are cleared so the
				 // form starts fresh.
				 fk_content.setText("");
				 photos.clear();
				 adapter.notifyDataSetChanged();
				 
			 } else{
				 Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
			 }
		 }
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.txt_ok:
				 // Only an exactly empty text is rejected; text made only of spaces is still sent.
				 if(!fk_content.getText().toString().equals("")) {
					 sendFeedBack(fk_content.getText().toString());
				 } else{
					 Toast.makeText(activity, "请输入您要反馈的内容", Toast.LENGTH_SHORT).show();
				 }
			break;
		}
	}
	
}
