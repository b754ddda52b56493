/*
 * Uploads stored crash log files. sendLogFile reads the whole file, deletes it at once if it is
 * empty, and otherwise, when a context is set and the network is up, Base64-encodes the text and
 * posts it with the app id and stored member id through an asynchronous upload task. The file is
 * deleted only when that task reports success. configure sets the log directory and file limit on
 * the handler it is given.
 */
package com.game.sdk.util.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.cmsnet.LogUploadTask;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * @Description: 捕获崩溃日志。
 *
 */
public final class CrashHandler extends CrashHandlerBase {

	private static final String TAG = "CrashAppHandler";

	private static String logBuffer;

	private CrashHandler(final String appId) {
		super();
		TextUtils.isEmpty(appId);
	}

	private static CrashHandler instance = null;

	/**
	 * Creates the shared instance on the first call; later calls return it and ignore their appId.
	 */
	public static CrashHandler getInstance(final String appId) {
		if (instance == null) {
			instance = new CrashHandler(appId);
		}
		return instance;
	}

	@Override
	public final void configure(CrashHandlerBase crashHandlerBase,
			final Context context) {
		// Sets the directory to "crashLog" inside the app cache dir, such as <cache>/crashLog, and
		// the limit to 10 files. A null handler leaves everything unchanged.
		if (crashHandlerBase != null) {
			final File cacheDir = context.getCacheDir();
			crashHandlerBase.logDir = cacheDir.getPath() + File.separator
					+ "crashLog";
			crashHandlerBase.maxFiles = 10;
		}
	}

	@Override
	public final void sendLogFile(final File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			final byte[] bytes = new byte[1024 * 1024];
			String memId = null;
			int len = -1;
			String content = "";
			// Reads in 1 MB chunks, decoding each with the platform default charset, until read
			// returns -1.
			while (-1 != (len = in.read(bytes))) { // 读日志文件存到内存中
				content += new String(bytes, 0, len);
			}
			if (TextUtils.isEmpty(content)) {
				// 没有内容则删除该文件。
				file.delete();
				return;
			}
			// With no context, nothing is sent and the file stays on disk.
			if (context != null) {
				final Context appContext = context.getApplicationContext();
				final LogDeleteCallback logDel = new LogDeleteCallback(this,
						file); // 上传成功后删除该文件。
				if (NetworkImpl.isNetWorkConneted(appContext)) {
					final List<NameValuePair> params = new ArrayList<>();

					// Preferences are created on demand, so the member id can be read before
					// anything else has set them up.
					if (YTSDKManager.preferencesUtil == null) {
						YTSDKManager.preferencesUtil = new PreferencesUtil(
								appContext);
					}

					memId = YTSDKManager.preferencesUtil.getStringValue(
							"addlog_memid", "");
					// Content is non-empty here, because of the early return, so msg is always the
					// Base64 text.
					final String msg = !TextUtils.isEmpty(content) ? Base64.encodeToString(
							content.getBytes(), Base64.DEFAULT) : "";
					final String url = "https://sdk.example/sdk/addclientlog.php?noencrypt=1";

					params.add(new BasicNameValuePair("app_id", YTAppService.appId));
					params.add(new BasicNameValuePair("mem_id", memId));
					params.add(new BasicNameValuePair("from", "1"));
					params.add(new BasicNameValuePair("msg", msg));

					new LogUploadTask(appContext, logDel)
							.executeOnExecutor(YTAppService.executor,
									appContext, url, params);
				} else {
					// When offline, only a toast is shown and the file is kept.
					Toast.makeText(appContext, "请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
