/*
 * Connects the host YHSDK framework to the YTSDKManager channel SDK through one shared instance
 * whose SDKState field gates each call. initSDK reads the debug flag and creates the manager on
 * the UI thread. It also ties activity lifecycle events to the floating view and starts a
 * background device activation report. login needs StateInited and re-runs init first when below
 * it, pay needs StateLogined, and both report code 0 when the network is unavailable. Results
 * reach the host through YHSDK.onResult codes and the login, switch and quit callbacks, and
 * exitSDK shows either the manager's exit prompt or a local dialog.
 */
package com.evvavio.sdk;

import android.util.Log;
import android.view.View;

import com.game.sdk.ClickCallback;
import com.game.sdk.RolekCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.evvavio.sdk.ui.GameExitDialog;
import com.evvavio.sdk.utils.EvvaVioHttpUtils;
import com.evvavio.sdk.utils.phone.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QiFengSDK {
	/**
	 * Progress is compared by enum ordinal, so the login and pay checks rely on SDKState's
	 * declaration order.
	 */
	private SDKState state = SDKState.StateDefault;
	
	public static QiFengSDK getInstance() {
		return QiFengSDKInstance.INSTANCE;
	}
	
	/**
	 * Set when login arrives before init has finished; initSDK clears it and calls login once the
	 * manager exists.
	 */
	private boolean loginAfterInit = false;
	private static String DCTAppkey;
	private boolean isUploadUid = false;
	private static boolean isUsingDCT = false;
	
	/**
	 * Copied into YHLogger.DEBUG_MODES at each initSDK call.
	 */
	private boolean DEBUG_MODES=false;
	
	private String UserName;
	/**
	 * Created in a UI-thread runnable inside initSDK and null until that runs, which is why the
	 * lifecycle hooks, submitExtraData and exitSDK check it.
	 */
	private YTSDKManager sdkManager;
	
	/**
	 * Params are parsed first so the logger debug flag is known before initSDK starts logging.
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		initSDK();
	}
	
	//解析参数
	public void parseSDKParams(SDKParams params){
		// Only the QF_DEBUG_MODES flag is read; no other SDK parameter affects this class.
		DEBUG_MODES=params.getBoolean("QF_DEBUG_MODES");
	}
	
	private void initSDK() {
		Log.e("evvavio", "DEBUG_MODES=="+DEBUG_MODES);
		if(DEBUG_MODES){
			YHLogger.DEBUG_MODES = true;
		}else{
			YHLogger.DEBUG_MODES = false;	
		}
		YHLogger.getInstance().setTesting(4086, 1, "initSDK()");
		state = SDKState.StateIniting;
		YHLogger.getInstance().i("initSDK()");
		try {
			// With no host Activity nothing is set up and state stays StateIniting, so a later
			// login call runs init again.
			if (YHSDK.getInstance().getContext() == null) {
			} else {
				// Activity.runOnUiThread runs the action at once when already on the UI thread, so
				// sdkManager is set before the check below; from another thread the action is
				// posted, the check can see null, and state stays StateIniting.
				YHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
					public void run() {
						sdkManager = YTSDKManager.getInstance(YHSDK.getInstance().getContext());
					}
				});
				// Ties the floating view to the host activity: shown on resume, removed on stop,
				// and the manager recycled on destroy.
				YHSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

					@Override
					public void onResume() {
						if (sdkManager != null)
							sdkManager.showFloatView();
						super.onResume();
					}

					@Override
					public void onStop() {
						if (sdkManager != null)
							sdkManager.removeFloatView();
						super.onStop();
					}

					@Override
					public void onPause() {
						super.onPause();
					}

					@Override
					public void onDestroy() {
						if (sdkManager != null)
							sdkManager.recycle();
						super.onDestroy();
					}
				});

				// Only a created manager moves state to StateInited and reports code 1; the
				// pending-login flag is cleared before calling login so a later init does not
				// replay it.
				if (sdkManager != null) {
					state = SDKState.StateInited;
					YHLogger.getInstance().setTesting(4086, 1, "==初始化成功");
					YHLogger.getInstance().e("============初始化成功");
					YHSDK.getInstance().onResult(1, "初始化成功");
					if (loginAfterInit) {
						loginAfterInit = false;
						login();
					}
				}

				// Device activation report runs off the UI thread
				new Thread(new Runnable() {
					public void run() {
						activation();
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during setup drops back to StateDefault and reports code 2, so the next
			// login retries the whole init.
			state = SDKState.StateDefault;
			YHSDK.getInstance().onResult(2, "初始化失败");
			YHLogger.getInstance().setTesting(4086, 4, "初始化失败=>"+e.getMessage());
		}
	}

	public void login() {
		// Example: StateIniting has ordinal 1, below StateInited at 2, so the call is deferred by
		// setting loginAfterInit and re-running init instead of opening the login screen.
		if (state.ordinal()<SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			initSDK();
		} else if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
			YHSDK.getInstance().onResult(0, "The network now is unavailable");
		} else {
			try {
				// StateLogin marks a login in progress; it ranks above StateInited, so a repeated
				// login call opens the screen again rather than re-initing.
				state = SDKState.StateLogin;
				sdkManager.showLogin(YHSDK.getInstance().getContext(), false, new OnLoginListener() {
							@Override
							public void loginSuccess(LogincallBack loginCallback) {
								state = SDKState.StateLogined;
								String user_token = loginCallback.user_token;
								String mem_id = loginCallback.mem_id;
								UserName = mem_id;
								
								YHLogger.getInstance().setTesting(4086, 1, "Login success...");
								YHLogger.getInstance().i("Login success...");

								// Stays "{}" if building the JSON fails, so onLoginResult still
								// receives valid JSON.
								String jsonZb = "{}";
								try {
									JSONObject objZb = new JSONObject();
									objZb.put("user_token", user_token);
									objZb.put("mem_id", mem_id);
									jsonZb = objZb.toString();
								} catch (JSONException e) {
									YHLogger.getInstance().e("error exception:" + e.getMessage());
								}
								// Code 4 carries the member id and is sent before the JSON login
								// result.
								YHSDK.getInstance().onResult(4, mem_id);
								YHSDK.getInstance().onLoginResult(jsonZb);
								sdkManager.showFloatView();
							}

							@Override
							public void loginError(LoginErrorMsg errorMsg) {
								YHLogger.getInstance().i("==登录失败===code="+errorMsg.code+"---msg="+errorMsg.msg);
								// Failure returns to StateInited so login can be retried without
								// running init again.
								state = SDKState.StateInited;
								YHLogger.getInstance().setTesting(4086, 1, "Login onFailure...");
								YHLogger.getInstance().i("Login onFailure...");
								YHSDK.getInstance().onResult(5, "Login onFailure...");
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
				// An exception while opening the login screen also restores StateInited and
				// reports code 5 with its message.
				state = SDKState.StateInited;
				YHSDK.getInstance().onResult(5, e.getMessage() + "Login onError...");
			}
		}
	}

	public void pay(YHPayParams params) {
		// Pay requires a finished login: StateLogin at ordinal 3 is below StateLogined at 4 and
		// gets code 2, like every earlier state.
		if (state.ordinal()<SDKState.StateLogined.ordinal()) {
			YHSDK.getInstance().onResult(2, "The sdk is not inited.");
		} else if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
			YHSDK.getInstance().onResult(0, "The network now is unavailable");
		} else {
			try {

				YHLogger.getInstance().e("CpOrderID=" + params.getOrderID());
				YHLogger.getInstance().e("Extension=" + params.getExtension());
				YHLogger.getInstance().e("Price=" + params.getPrice());
				YHLogger.getInstance().e("ProductName=" + params.getProductName());
				YHLogger.getInstance().e("ProductDesc=" + params.getProductDesc());
				YHLogger.getInstance().e("ServerId=" + params.getServerId());
				YHLogger.getInstance().e("ServerName=" + params.getServerName());
				YHLogger.getInstance().e("RoleId=" + params.getRoleId());
				YHLogger.getInstance().e("RoleName=" + params.getRoleName());
				YHLogger.getInstance().e("getProductId=" + params.getProductId());

				// Price is passed through String.valueOf and the other fields as given; success
				// reports code 10, while failure or a thrown exception reports code 11.
				sdkManager.showPay(YHSDK.getInstance().getContext(), params.getRoleId(), String.valueOf(params.getPrice()), params.getServerId(),
						params.getProductName(), params.getProductDesc(), "", params.getOrderID(), new OnPaymentListener() {
							@Override
							public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
								YHLogger.getInstance().i("========支付成功=========");
								YHSDK.getInstance().onResult(10, "pay success");
								YHLogger.getInstance().setTesting(4086, 1, "pay success");
							}

							@Override
							public void paymentError(PaymentErrorMsg errorMsg) {
								YHLogger.getInstance().i("========pay onPayFailure=========");
								YHSDK.getInstance().onResult(11, "pay onPayFailure");
								YHLogger.getInstance().setTesting(4086, 1, "pay onPayFailure");
							}

						});

			} catch (Exception e) {
				e.printStackTrace();
				YHSDK.getInstance().onResult(11, e.getMessage() + "--pay error");
			}
		}
	}

	public void submitExtraData(final UserExtraData data) {
		try {
			// Nothing is sent when data is null or the manager has not been created, and no result
			// code is reported in that case.
			if (data != null && sdkManager != null) {
				// Only data types 2 and 4 are forwarded as a role record; other types are ignored.
				if (data.getDataType() == 2 || data.getDataType() == 4) {
					YHLogger.getInstance().e(".getDataType()------>>> " + data.getDataType());
					YHLogger.getInstance().e(".getRoleID()------>>> " + data.getRoleID());
					YHLogger.getInstance().e(".getRoleName()------>>> " + data.getRoleName());
					// The server id goes through String.valueOf; the callback reports code 25 on
					// success and 26 on failure.
					sdkManager.addUserRole(YHSDK.getInstance().getContext(), data.getServerName(), String.valueOf(data.getServerID()),
							data.getRoleName(), data.getRoleID(), data.getRoleLevel(), new RolekCallback() {
								@Override
								public void onSuccess(Object responseString) {
									YHLogger.getInstance().i("----------->>> 提交扩展数据成功：");
									YHSDK.getInstance().onResult(25, "--user info submit onSuccess--");
								}

								@Override
								public void onFailure(Object failureString) {
									YHLogger.getInstance().e("扩展参数提交失败");
									YHSDK.getInstance().onResult(26, "--user info submit onFailure--");
								}
							});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			YHLogger.getInstance().e("扩展参数提交失败" + e.getMessage());
		}
	}

	/**
	 * Only the network is checked here; login itself decides whether init must run again.
	 */
	public void switchLogin() {
		if (!SDKTools.isNetworkAvailable(YHSDK.getInstance().getContext())) {
			YHSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
		} else {
			// The host is told of the account switch before the new login screen opens.
			YHSDK.getInstance().onSwitchAccount();
			login();
		}
	}

	public void exitSDK() {
		try {
			// With a manager its exit prompt is used; otherwise a local GameExitDialog offers the
			// same confirm and cancel outcomes.
			if(sdkManager!=null){
				sdkManager.doOutAdavert(YHSDK.getInstance().getContext(), true, new ClickCallback() {

					@Override
					public void confirm() {
						// Confirm releases the manager, notifies the host, finishes the Activity
						// and ends the process with System.exit(0), so nothing after this runs.
						sdkManager.recycle();
						YHSDK.getInstance().onSureQuitResult();
						YHSDK.getInstance().getContext().finish();
						System.exit(0);
					}

					@Override
					public void cancel() {
						YHSDK.getInstance().onCancelQuitResult();
					}
				});
			}else{
				final GameExitDialog mGameExitDialog = new GameExitDialog(YHSDK.getInstance().getContext());
				mGameExitDialog.setPositiveOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mGameExitDialog.dismiss();
						YHSDK.getInstance().onSureQuitResult();
						YHSDK.getInstance().getContext().finish();
						System.exit(0);
					}
				});
				mGameExitDialog.setNegativeOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mGameExitDialog.dismiss();
						YHSDK.getInstance().onCancelQuitResult();
					}
				});
				mGameExitDialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Errors are reported as a cancelled quit, so the game keeps running.
			YHSDK.getInstance().onCancelQuitResult();
		}
	}

	/**
	 * Sends channel id, phone model, MAC, IMEI and UDID as GET parameters; any exception,
	 * including a network failure, is printed and otherwise ignored.
	 */
	private void activation() {

		try {
			Map<String, String> params = new HashMap<String, String>();
			String cid = String.valueOf(YHSDK.getInstance().getCurrChannel());
			String model = PhoneInfoUtil.getPhoneModel();
			String mac = PhoneInfoUtil.getMAC(YHSDK.getInstance().getContext());
			String imei = PhoneInfoUtil.getIMEI(YHSDK.getInstance().getContext());
			String udid = PhoneInfoUtil.getUDID(YHSDK.getInstance().getContext());
			YHLogger.getInstance().e("cid==" + cid);
			YHLogger.getInstance().e("model==" + model);
			YHLogger.getInstance().e("mac==" + mac);
			YHLogger.getInstance().e("imei==" + imei);
			YHLogger.getInstance().e("udid==" + udid);
			params.put("cid", cid);
			params.put("imei", imei);
			params.put("mac", mac);
			params.put("model", model);
			params.put("udid", udid);
			EvvaVioHttpUtils.httpGet("https://report.example:8680/api/deviceActive.do", params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void uploadUid() {

		try {
			Map<String, String> params = new HashMap<String, String>();
			String cid = String.valueOf(YHSDK.getInstance().getCurrChannel());
			String userId = String.valueOf(YHSDK.getInstance().getUToken().getSuid());
			String uid = "";
			YHLogger.getInstance().e("cid==" + cid);
			YHLogger.getInstance().e("userId==" + userId);
			YHLogger.getInstance().e("uid==" + uid);
			params.put("cid", cid);
			params.put("userId", userId);
			params.put("uid", uid);
			String authResult = EvvaVioHttpUtils.httpGet("http://report.example:8680/api/dataEyeUid.do", params);

			JSONObject jsonObj = new JSONObject(authResult);
			JSONObject object = jsonObj.getJSONObject("data");
			int active = object.getInt("active");

			if (active == 0) {
				isUploadUid = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void dataeyeReport(String userid, int code) {
		try {
			String jsonZb = "{}";
			try {
				JSONObject objZb = new JSONObject();
				objZb.put("userName", userid);
				objZb.put("uid", YHSDK.getInstance().getUToken().getSuid());
				objZb.put("cid", YHSDK.getInstance().getCurrChannel());
				objZb.put("code", code);
				jsonZb = objZb.toString();
			} catch (JSONException e) {
				YHLogger.getInstance().e("error exception:" + e.getMessage());
			}

			YHLogger.getInstance().e("jsonZb==" + jsonZb);
			Map<String, String> params = new HashMap<String, String>();
			params.put("report", jsonZb);
			EvvaVioHttpUtils.httpGet("http://report.example:8680/api/dataeyeReport.do", params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declared in lifecycle order; the ordinal comparisons in login and pay depend on this order,
	 * so new constants must keep it.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined;
	}

	/**
	 * Holder class: the JVM creates INSTANCE once, when getInstance first loads this class.
	 */
	public static class QiFengSDKInstance {
		private static final QiFengSDK INSTANCE = new QiFengSDK();
	}
}
