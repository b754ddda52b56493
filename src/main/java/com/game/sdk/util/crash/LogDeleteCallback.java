/*
 * Upload callback tied to one log file. On success it deletes the file if it still exists. On
 * failure it does nothing, so the file stays on disk.
 */
package com.game.sdk.util.crash;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;

import java.io.File;

/**
 * 
 * @Description: 日志上传回调
 *
 */
final class LogDeleteCallback implements InitCallback {

	/**
	 * 待删除的日志文件。
	 */
	private final File file;

	LogDeleteCallback(CrashHandler crashHandler, final File file) {
		super();
		this.file = file;
	}

	@Override
	public final void onInitSuccess(final ResultCode resultCode) {
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public final void onInitFail(final ResultCode resultCode) {
	}

}
