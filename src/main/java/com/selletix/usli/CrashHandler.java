/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it writes the
 * version name, device model, SDK level and stack trace to a timestamped UTF-8 text file under
 * ROOT_DIR + "crash/". It then passes the exception to the handler that was installed before it,
 * or kills the process if there was none. init must run before any crash, because saveCrashInfo
 * reads mContext for the version name.
 */
package com.selletix.usli;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.selletix.usli.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把设备信息和异常堆栈写入 ROOT_DIR/crash/ 下的文件，然后结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 重复 init 时不把自己当作默认处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Keeping the previous handler lets it still run after the file is written. The check
			// stops a second init from storing this object as its own delegate, which would make
			// uncaughtException call itself without end.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The file is written first, because the delegate or killProcess may end the process
		// before anything after it runs.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			Process.killProcess(Process.myPid());
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("versionName=" + CommonUtil.getVersionName(mContext));
		printWriter.println("MODEL=" + Build.MODEL + " SDK=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(printWriter);
		printWriter.close();
		try {
			File dir = new File(UsliApplication.ROOT_DIR + "crash/");
			dir.mkdirs();
			// The timestamp has one-second resolution, so two crashes in the same second share a
			// file name and the later write replaces the earlier file.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash_" + time + ".txt"));
			fos.write(writer.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
		}
	}
}
