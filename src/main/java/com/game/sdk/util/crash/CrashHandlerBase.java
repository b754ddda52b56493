/*
 * Writes each uncaught exception's stack trace to a file in logDir, then hands the exception to
 * the handler that was installed before this one. init runs configure to set logDir and maxFiles,
 * installs this handler and passes each file already saved to sendLogFile.
 */
package com.game.sdk.util.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * 
 * @Description: 未捕获异常处理：把崩溃信息写入 logDir（最多 maxFiles 个文件），再交给原来的处理器。
 *
 */
public abstract class CrashHandlerBase implements Thread.UncaughtExceptionHandler {

	protected Context context;
	String logDir;
	int maxFiles;
	private Thread.UncaughtExceptionHandler previousHandler;

	/**
	 * Sets logDir and maxFiles.
	 */
	public abstract void configure(CrashHandlerBase crashHandlerBase, Context context);

	/**
	 * Sends one saved log.
	 */
	public abstract void sendLogFile(File file);

	/**
	 * Installs this handler and sends the logs saved by earlier crashes.
	 */
	public void init(Context context) {
		this.context = context;
		// configure must set logDir here; with a null logDir, new File throws on the next lines.
		configure(this, context);
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		File[] files = new File(logDir).listFiles();
		if (files != null) {
			for (File file : files) {
				sendLogFile(file);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(logDir);
			dir.mkdirs();
			File[] files = dir.listFiles();
			if (files != null && files.length >= maxFiles) {
				Arrays.sort(files, new FileTimeComparator(this));
				// Deletes length - maxFiles + 1 files from the front of the sorted array. With
				// maxFiles 10 and 10 files present, one file goes, and the new log brings the
				// count back to 10.
				for (int i = 0; i <= files.length - maxFiles; i++) {
					files[i].delete();
				}
			}
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			FileWriter writer = new FileWriter(new File(dir, System.currentTimeMillis() + ".log"));
			writer.write(trace.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new CrashLooperTask(this)).start();
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
