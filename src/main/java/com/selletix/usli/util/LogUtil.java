/*
 * Wraps android.util.Log so that each level writes only when UsliApplication.DEBUG is set, and
 * replaces a null or empty message with the text "null". saveCatchInfo2File is also gated by
 * DEBUG. It gathers the stack traces of a throwable and an exception, plus extra text, into one
 * string. It writes that string to a timestamped crash_*.txt file, on external storage when it is
 * mounted and in app-private storage otherwise.
 */
package com.selletix.usli.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selletix.usli.UsliApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	public static void e(String tag, String msg) {
		if (UsliApplication.DEBUG)
			Log.e(tag, TextUtils.isEmpty(msg) ? "null" : msg);
	}

	public static void i(String tag, String msg) {
		if (UsliApplication.DEBUG)
			Log.i(tag, TextUtils.isEmpty(msg) ? "null" : msg);
	}

	public static void d(String tag, String msg) {
		if (UsliApplication.DEBUG)
			Log.d(tag, TextUtils.isEmpty(msg) ? "null" : msg);
	}

	public static void v(String tag, String msg) {
		if (UsliApplication.DEBUG)
			Log.v(tag, TextUtils.isEmpty(msg) ? "null" : msg);
	}

	public static void w(String tag, String msg) {
		if (UsliApplication.DEBUG)
			Log.w(tag, TextUtils.isEmpty(msg) ? "null" : msg);
	}

	public static void wtf(String tag, String msg) {
		if (UsliApplication.DEBUG)
			Log.wtf(tag, TextUtils.isEmpty(msg) ? "null" : msg);
	}
	
	/**
	 * 日志输出到，日志文件
	 * 
	 * @param ex
	 *            Throwable
	 * @param error
	 *            Exception
	 */
	public static void saveCatchInfo2File(Throwable ex, Exception error,
			String content, Context mContext) {
		if (UsliApplication.DEBUG) {
			StringBuffer sb = new StringBuffer();
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			if (ex != null) {
				// After the top-level trace, each cause in the chain is printed again on its own.
				ex.printStackTrace(printWriter);
				Throwable cause = ex.getCause();
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				printWriter.close();
				String result = writer.toString();
				sb.append(result);
			}
			if (error != null) {
				// Uses a new PrintWriter over the same StringWriter, because the first one has
				// already been closed.
				printWriter = new PrintWriter(writer);
				error.printStackTrace(printWriter);
				Throwable cause = error.getCause();
				while (cause != null) {
					cause.printStackTrace(printWriter);
					cause = cause.getCause();
				}
				printWriter.close();
				String result = writer.toString();
				sb.append(result);
			}
			if (!TextUtils.isEmpty(content)) {
				sb.append(content);
			}
			// The context is needed only for the app-private storage branch; a null context falls
			// back to the application context.
			if (null == mContext) {
				mContext = UsliApplication.getInstance().getApplicationContext();
			}

			// Any failure while writing is swallowed, so a missing log file is never reported.
			try {
				long timestamp = System.currentTimeMillis();
				// Includes milliseconds, so two saves get different names unless they fall in the
				// same millisecond.
				DateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd-HH-mmssSSS");
				String time = formatter.format(new Date());
				String fileName = "crash_" + time + ".txt";
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/com.usli.crash.Log/";
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(path + fileName);
					// getBytes encodes with the platform's default charset.
					fos.write(sb.toString().getBytes());
					fos.close();
				} else {
					// Writes into the app's files directory when external storage is not mounted.
					FileOutputStream fos = mContext.openFileOutput(fileName,
							Context.MODE_WORLD_READABLE
									| Context.MODE_WORLD_WRITEABLE);
					fos.write(sb.toString().getBytes());
					fos.close();
				}

			} catch (Exception ee) {
			}
		}
	}

}
