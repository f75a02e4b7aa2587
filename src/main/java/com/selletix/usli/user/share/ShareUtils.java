package com.selletix.usli.user.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.selletix.usli.UsliApplication;
import com.selletix.usli.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图与分享: the screenshot of a screen as a PNG under UsliApplication.ROOT_DIR, handed to WeChat
 * (Moments or a friend), Sina Weibo or a mail app by intents, or saved to the SD card. A share
 * throws ActivityNotFoundException when the app is not installed; the callers toast for it.
 */
public class ShareUtils {
	private static ShareUtils instance;
	private Context context;

	private ShareUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ShareUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ShareUtils(context);
		}
		return instance;
	}

	/** The path of the PNG, or null when the screen has no size yet or the file cannot be written. */
	public String takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(UsliApplication.ROOT_DIR, "screen_shot.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void shareToTimeLine(Context ctx, File file) {
		ctx.startActivity(imageIntent(file).setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")));
	}

	public void shareToFriend(Context ctx, File file) {
		ctx.startActivity(imageIntent(file).setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")));
	}

	public void shareToSina(Context ctx, File file) {
		ctx.startActivity(imageIntent(file).setPackage("com.sina.weibo"));
	}

	public void shareToEmail(Context ctx, File file) {
		Intent intent = imageIntent(file).setType("message/rfc822").putExtra(Intent.EXTRA_SUBJECT, "估价结果");
		ctx.startActivity(Intent.createChooser(intent, "发送邮件"));
	}

	/** Saves the bitmap in the SD card's Pictures folder and makes it known to the gallery; its path, or null. */
	public String saveToSD(Bitmap bitmap, String fileName) throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		String path = ImageUtils.getInstance().saveBitmap(bitmap, new File(dir, fileName).getPath());
		if (path != null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		}
		return path;
	}

	private Intent imageIntent(File file) {
		return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
	}
}
