/*
 * Downloads an update package from updateUrl to ROOT_DIR/usli.apk on a worker thread while a
 * horizontal ProgressDialog shows the percentage, then opens the file with the system package
 * installer. showDownloadDialog is the entry point: it creates and shows the dialog before
 * starting the thread, because the worker posts progress to that dialog. The cancelled flag is
 * shared between the dialog's cancel button on the main thread and the read loop, which checks it
 * before every read. All dialog and listener work from the worker is posted back to the main
 * looper through handler.
 */
package com.selletix.usli;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：带进度的下载框，下载安装包到 ROOT_DIR 后打开系统安装器
 */
public class UpdateUtils {

	public interface DownloadListener {
		void downloadCancel();
	}

	private Context mContext;
	private String updateUrl;
	private DownloadListener downloadListener;
	private ProgressDialog downloadDialog;
	/**
	 * volatile makes the cancel button's write on the main thread visible to the download loop on
	 * the worker thread.
	 */
	private volatile boolean cancelled = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateUtils(Context context, String updateUrl) {
		this.mContext = context;
		this.updateUrl = updateUrl;
	}

	public void setDownlaodListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void showDownloadDialog() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("正在下载新版本");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// With the back key disabled, the negative button is the only way to stop the download,
		// and it sets cancelled.
		downloadDialog.setCancelable(false);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
						if (downloadListener != null) {
							downloadListener.downloadCancel();
						}
					}
				});
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		final File apk = new File(UsliApplication.ROOT_DIR, "usli.apk");
		boolean done = false;
		try {
			apk.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
			conn.setConnectTimeout(UsliApplication.CONNECTOUT_TIME);
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int count = 0, n;
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// With an unknown content length, getContentLength returns -1, so the percentage
				// stays 0. For example, 50000 of 200000 bytes gives 25.
				final int progress = length > 0 ? count * 100 / length : 0;
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			done = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final boolean ok = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 已取消：监听已在取消按钮里通知过
				if (cancelled) {
					apk.delete();
					return;
				}
				downloadDialog.dismiss();
				if (ok) {
					installApk(apk);
				} else {
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					if (downloadListener != null) {
						downloadListener.downloadCancel();
					}
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
