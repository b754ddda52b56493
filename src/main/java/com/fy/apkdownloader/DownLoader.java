/*
 * download either starts at once or asks first; with force the question can't be cancelled and has
 * no cancel button. start shows a locked progress dialog and runs save on a worker thread, which
 * streams the body to a file and posts percent updates to the UI thread. Back on the UI thread the
 * dialog closes, and then either a failure toast shows or the installer opens on the provider Uri.
 * init must run first, as every step uses the stored activity.
 */
package com.fy.apkdownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fy.jzol.R;
import com.game.sdk.util.GetDataImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads an APK into the app's files dir with a progress dialog, then asks to install it. */
public class DownLoader {
	private static final DownLoader instance = new DownLoader();
	private Activity activity;

	public static DownLoader getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void download(final String url, boolean showConfirm, boolean force) {
		if (!showConfirm) {
			start(url);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage("是否立即下载？")
				.setCancelable(!force).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						start(url);
					}
				});
		if (!force)
			builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void start(final String url) {
		View view = LayoutInflater.from(activity).inflate(R.layout.download_dialog, null);
		final TextView textView = (TextView) view.findViewById(R.id.mTextView);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		textView.setText("正在下载 0%");
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(false).show();
		new Thread(new Runnable() {
			public void run() {
				final File file = save(url, textView, progressBar);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (file == null) {
							Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(ApkProvider.uriFor(file), "application/vnd.android.package-archive");
						// NEW_TASK lets the installer run as its own task; the read grant lets it
						// open the content Uri served by ApkProvider.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}

	/** The saved file, or null on failure. */
	private File save(String url, final TextView textView, final ProgressBar progressBar) {
		try {
			// A URL ending in /game.apk saves to filesDir/game.apk, replacing any earlier file of
			// that name.
			File file = new File(activity.getFilesDir(), Uri.parse(url).getLastPathSegment());
			HttpURLConnection conn = (HttpURLConnection) new URL(GetDataImpl.toServer(url)).openConnection();
			// This is -1 when the server sends no length; percent then stays 0 throughout.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int n, shown = 0;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Multiplies before dividing so the result isn't truncated to 0: 4000 of 10000
				// bytes gives 40.
				final int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// Posts only when the whole percent changes, so there is roughly one UI update per
				// percent whatever the file size.
				if (percent != shown) {
					shown = percent;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							progressBar.setProgress(percent);
							textView.setText("正在下载 " + percent + "%");
						}
					});
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
