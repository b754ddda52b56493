/*
 * Handles a periodic broadcast. When the broadcast fires and the app's own process is in the
 * foreground, it posts a heartbeat request carrying YTAppService.heartbeatKey to the server on
 * YTAppService's executor, and HeartbeatCallback logs the result. Without a network connection it
 * shows a short toast instead of sending. Each broadcast therefore triggers at most one request.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.cmsnet.HeartbeatRequest;
import com.game.sdk.util.Logger;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.msg("定时服务计时");
		// The foreground check compares the process name with the package name, so work running in
		// other processes of the same app does not count.
		boolean isRun = isProcessForeground(context, context.getPackageName());
		if (isRun) {
			sendHeartbeat(context);
		}
	}

	/**
	 * 发送心跳到服务器
	 * 
	 * @param context
	 */
	private void sendHeartbeat(Context context) {
		HeartbeatCallback callback = new HeartbeatCallback(this);
		if (NetworkImpl.isNetWorkConneted(context)) {
			List<NameValuePair> par = new ArrayList<NameValuePair>();
			// The value sent is whatever the static heartbeatKey holds at the moment the broadcast
			// fires.
			par.add(new BasicNameValuePair("a", YTAppService.heartbeatKey));
			HeartbeatRequest request = new HeartbeatRequest(context, callback);
			// The request runs on the shared YTAppService.executor and receives the context, the
			// URL and the parameter list as its arguments.
			request.executeOnExecutor(YTAppService.executor, context,
					"https://sdk.gameservice.example/sdk/heartbeat.php", par);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 判断栈顶页面是否属于本应用
	 */
	private static boolean isTopActivityOwnApp(Context mContext) {
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the topmost task; an empty list falls through to false.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			Logger.msg("前台运行的页面对应的包名：" + topActivity.getPackageName() + "&&当前运行的应用包名："
					+ mContext.getPackageName());
			Toast.makeText(mContext,
					"前台运行的页面对应的包名：" + topActivity.getPackageName() + "&&当前运行的应用包名：" + mContext.getPackageName(),
					Toast.LENGTH_LONG).show();
			if (topActivity.getPackageName().equals(mContext.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	// 判断程序是否在前台运行
	private static boolean isProcessForeground(Context context, String pkgName) {
		if (TextUtils.isEmpty(pkgName)) {
			return false;
		}

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}

		List<ActivityManager.RunningAppProcessInfo> lstAppInfo = am.getRunningAppProcesses();
		// A null list, an empty list or no matching entry all end in false.
		if (null != lstAppInfo) {
			for (ActivityManager.RunningAppProcessInfo ai : lstAppInfo) {
				if (ai != null) {
					String processName = ai.processName;
					Logger.msg("自己的程序包名：" + pkgName);
					// Both an exact name match and IMPORTANCE_FOREGROUND are required, so a
					// process that is merely visible or running a service returns false.
					if (processName.equals(pkgName) && ai.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Logger.msg("前台运行的程序包名：" + processName);
						return true;
					}

				}
			}
		}
		return false;
	}
}
