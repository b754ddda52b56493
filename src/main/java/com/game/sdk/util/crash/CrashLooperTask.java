/*
 * Prepares a Looper on the current thread, logs the crash message, then blocks in Looper.loop so
 * that messages queued on this thread get handled.
 */
package com.game.sdk.util.crash;

import android.os.Looper;

import com.game.sdk.util.Logger;

/**
 * 
 * @Description: 在新的Looper中输出崩溃提示。
 *
 */
final class CrashLooperTask implements Runnable {

	CrashLooperTask(CrashHandlerBase crashHandlerBase) {
		super();
	}

	@Override
	public final void run() {
		Looper.prepare();
		Logger.msg("程序崩溃");
		Looper.loop();
	}

}
