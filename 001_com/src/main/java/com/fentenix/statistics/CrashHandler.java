/*
 * Installs a singleton as the process-wide uncaught exception handler, keeping whichever handler
 * was there before. On a crash it flattens the stack traces of the exception and up to three
 * causes into an ExceptionInfo JSON record and writes it to a crash file on external storage, then
 * passes the crash on to the earlier handler or kills the process. init must run with a Context
 * first, or writeToFile does nothing. StatisticsUploader reads the same file through
 * getOrCreateCrashFile.
 */
package com.fentenix.statistics;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fentenix.stats.info.ExceptionInfo;
import com.fentenix.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured once at class load and used as the fallback when init recorded no earlier handler.
	 */
	private static final Thread.UncaughtExceptionHandler defaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();
	private volatile Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Set on the first crash so a second crash, or a failure inside reporting, does not run the
	 * report again.
	 */
	private volatile boolean handlingCrash = false;
	private static CrashHandler instance = new CrashHandler();
	private File crashFile = null;
	private Context context = null;
	private String fileName = "/iapp_crash.txt";

	public void init(Context context) {
		this.context = context;
		// Checked once without the lock and again inside it. If init runs twice, the second call
		// finds this handler already installed and leaves previousHandler as it was.
		if (this != Thread.getDefaultUncaughtExceptionHandler()) {
			synchronized (this) {
				Thread.UncaughtExceptionHandler current = Thread
						.getDefaultUncaughtExceptionHandler();
				if (this != current) {
					if (current != this) {
						previousHandler = current;
					}

					Thread.setDefaultUncaughtExceptionHandler(this);
				}
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (this.handlingCrash) {
			return;
		}
		this.handlingCrash = true;
		try {
			// Any failure while reporting is swallowed so the crash still reaches the earlier
			// handler.
			collectReport(thread, throwable);
		} catch (Throwable e) {
		}

		boolean handleFlag = false;
		try {
			final Thread.UncaughtExceptionHandler ueh = (previousHandler == null || previousHandler == this) ? defaultHandler
					: previousHandler;

			if ((ueh != null) && (ueh != this)) {
				ueh.uncaughtException(thread, throwable);
				handleFlag = true;
			}
		} catch (Throwable t) {
			// If the delegated handler throws, or there is none to call, the process is killed so
			// it does not run on after the crash.
			killProcess();
			return;
		}
		if (!handleFlag) {
			killProcess();
		}
	}

	protected void collectReport(final Thread thread, final Throwable ex) {
		Throwable throwable = ex;
		int depth = 0;
		String stackTrace = null;

		List<String> traceElements = new ArrayList<String>();
		// At most four throwables are walked, the exception and three causes. The 100-element
		// limit is checked only before each throwable, so one long trace can push the list past
		// it. Example: 10 frames plus a 5-frame cause give 16 lines, with "cause by:" between
		// them.
		while ((throwable != null) && (depth <= 3)) {
			if ((depth > 3) || (traceElements.size() > 100)) {
				break;
			}

			depth++;
			final StackTraceElement[] traces = throwable.getStackTrace();

			if (traces != null) {
				for (final StackTraceElement trace : traces) {
					traceElements.add(trace.toString());
				}
			}
			final Throwable cause = throwable.getCause();
			if (cause != null) {
				traceElements.add("cause by:" + cause);
			}
			throwable = cause;
		}
		StringBuffer strb = new StringBuffer();
		for (String elem : traceElements) {
			strb.append(elem).append("\n");
		}
		stackTrace = strb.toString();
		final long timestamp = System.currentTimeMillis();
		ExceptionInfo info = new ExceptionInfo(ex.toString(), ""
				+ timestamp, stackTrace);
		// With a limit of 2048, a crash file already at or above 2048 bytes is overwritten, and a
		// smaller one is appended to.
		this.writeToFile(info.toJson(), 2048);
	}

	private static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/** 写入当前的文本 */
	public synchronized void writeToFile(final String text, int maxsize) {
		// Returns silently when there is no context, the text is blank, external storage is not
		// mounted, or no crash file can be resolved.
		if (context == null || text == null || text.trim().length() <= 0) {
			return;
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) == false) {
			return;
		}

		FileOutputStream fos = null;
		File crashFile;
		if ((crashFile = getCrashFile()) == null) {
			return;
		}

		try {
			if (!crashFile.exists()) {
				if (crashFile.getParentFile() != null) {
					crashFile.getParentFile().mkdirs();
				}
				crashFile.createNewFile();
			}
			try {
				if (crashFile.length() >= maxsize) {
					fos = new FileOutputStream(crashFile, false);
				} else {
					fos = new FileOutputStream(crashFile, true);
				}
				final byte[] buffer = text.getBytes("UTF-8");
				fos.write(buffer);
				fos.flush();
				fos.close();
			} catch (Throwable t) {
				Log.e("UncaughtExceptionManager",
						"write to file fail!", t);
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public File getCrashFile() {
		// The File is built lazily under the storage directory. On an exception null is returned
		// and the field stays null, so the next call tries again.
		if (this.crashFile == null) {
			try {
				this.crashFile = new File(
						StorageUtils.getStorageDir(), fileName);
			} catch (Exception e) {
				return null;
			}
		}
		return this.crashFile;
	}

	/**
	 * Returns the same cached File as getCrashFile; it creates nothing on disk.
	 */
	public File getOrCreateCrashFile() {
		if (this.crashFile == null) {
			this.crashFile = this.getCrashFile();
		}
		return this.crashFile;
	}

	public static CrashHandler getInstance() {
		return instance;
	}

}
