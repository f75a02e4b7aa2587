/*
 * Offers share targets for a file whose path arrives in the "filePath" extra of the launching
 * intent. Each share option hands that File to ShareUtils and shows a toast if the call throws.
 * Saving decodes the file into a bitmap on a background thread and stores it under a timestamped
 * PNG name. The app-wide progress dialog stays up from the save task's start to its result.
 */
package com.selletix.usli.user.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.selletix.usli.R;
import com.selletix.usli.UsliApplication;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends Activity implements View.OnClickListener {
	private String filePath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must supply this path; every button reads it later.
		filePath = getIntent().getExtras().getString("filePath");
		
		setContentView(R.layout.share_activity);

		findViewById(R.id.share_wechatmoment_layout).setOnClickListener(this);
		findViewById(R.id.share_wechat_layout).setOnClickListener(this);
		findViewById(R.id.share_sina_layout).setOnClickListener(this);
		findViewById(R.id.share_email_layout).setOnClickListener(this);
		findViewById(R.id.save_layout).setOnClickListener(this);
		findViewById(R.id.can_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built on every click, cancel included, and not checked for existence before sharing.
		File file = new File(filePath);
		switch (v.getId()) {
		case R.id.can_button:// 取消
			finish();
			break;
		case R.id.share_wechatmoment_layout:// 分享到朋友圈
			try {
				// Any exception from this call, whatever its cause, is shown with the same install
				// prompt.
				ShareUtils.getInstance(ShareActivity.this).shareToTimeLine(this, file);
			} catch (Exception e) {
				Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.share_wechat_layout:// 分享到微信
			try {
				ShareUtils.getInstance(ShareActivity.this).shareToFriend(this, file);
			} catch (Exception e) {
				Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.share_sina_layout:// 分享到新浪微博
			try {
				ShareUtils.getInstance(ShareActivity.this).shareToSina(this, file);
			} catch (Exception e) {
				Toast.makeText(this, "请先安装新浪微博", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.share_email_layout:// 分享到邮箱
			try {
				ShareUtils.getInstance(ShareActivity.this).shareToEmail(this, file);
			} catch (Exception e) {
				Toast.makeText(this, "分享失败,请检查邮件服务器", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.save_layout:// 保存到本地
			// Saving runs off the main thread because it reads and writes image files.
			new SaveAsyncTask().execute((Void) null);
			break;

		}
	}
	
	private class SaveAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Stays null when the file does not exist or writing fails, which leads to the failure
			// toast.
			String resultString = null;
			File mFile = new File(filePath);
			if(mFile.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				try {
					// The name carries the current time in milliseconds, e.g. 1000 gives
					// "screen_shot_1000.png".
					resultString = ShareUtils.getInstance(ShareActivity.this).saveToSD(bitmap, "screen_shot_"+System.currentTimeMillis()+".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String tempfilePath) {
			super.onPostExecute(tempfilePath);
			if (tempfilePath != null) {
				Toast.makeText(ShareActivity.this, "截图已保存至" + tempfilePath, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShareActivity.this, "截图保存失败", Toast.LENGTH_SHORT).show();
			}
			// Closed after either toast, pairing with the dialog opened in onPreExecute.
			UsliApplication.stopProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UsliApplication.startProgressDialog(ShareActivity.this);
		}
	}

}
