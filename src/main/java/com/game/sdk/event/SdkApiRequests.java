/*
 * Builds request payloads for the SDK's account endpoints: register, guest register, login,
 * logout, role reporting, phone register and phone login. Each method either hands the payload to
 * an async task or returns it. Every payload is a ParamJson filled from static state in
 * YTAppService (app id, device info, agent, client id and key, ip id) and DataSafeUtil.code, plus
 * an api_token made from the endpoint name, the current time and clientKey. params_key is computed
 * last from getParamsString(), after all other fields are set. The sending methods check
 * connectivity first and only start a task when online. Results reach the caller through the
 * InitCallback given to the task.
 */
package com.game.sdk.event;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.domain.ParamJson;
import com.game.sdk.init.InitCallback;
import com.game.sdk.login.AddUserRoleTask;
import com.game.sdk.login.LoginMobileTask;
import com.game.sdk.login.LoginTask;
import com.game.sdk.login.LogoutTask;
import com.game.sdk.login.RegisterMobileTask;
import com.game.sdk.login.RegisterNewTask;
import com.game.sdk.login.RegisterOneTask;
import com.game.sdk.util.DataSafeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.NetworkImpl;

/**
 * Stores an account name and a CardBean when built with them; none of the static request methods
 * read or change these two fields.
 */
public class SdkApiRequests {
	
	
	
	/**
	 * 构造方法
	 * @param account_name 账号
	 * @param bean	身份信息实体类
	 */
	public SdkApiRequests(String account_name,CardBean bean){
		this.accountName=account_name;
		this.cardBean=bean;
	}
	
	/**
	 * The no-argument form leaves accountName and cardBean null, so both getters return null until
	 * the private setters run.
	 */
	public SdkApiRequests(){
	}
	
	/**
	 * Public, so callers can also read or write it directly; the final getters below cannot be
	 * overridden by a subclass.
	 */
	public String accountName;
	public CardBean cardBean;

	private void setCardBean(CardBean cardBean) {
		this.cardBean = cardBean;
	}
	public final CardBean getCardBean() {
		return cardBean;
	}
	private void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public final String getAccountName() {
		return accountName;
	}

	/**
	 * 用户注册
	 */
	public static void registerNew(Context context,String phone,String password,InitCallback callback){
		// The connectivity check comes first, so offline calls never build a payload or generate a
		// token.
		if(NetworkImpl.isNetWorkConneted(context)){
		ParamJson json = new ParamJson();

		// deviceMsg is read here without a null check, so YTAppService.deviceMsg must be set
		// before registering; login and addUserRole are the methods that fall back to empty
		// strings instead.
		json.setAppid(YTAppService.appId);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setUsername(phone);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		json.setCode(DataSafeUtil.code + "");
		json.setPassword(password);
		json.setClient_id(YTAppService.clientId+"");
		// The token inputs are the literal endpoint name, System.currentTimeMillis() and
		// clientKey, so two calls made at different moments pass different time values.
		json.setApi_token(DataSafeUtil.getApiToken("registerNew",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		// This must stay after every other setter because it reads getParamsString() at this
		// moment; a field set after this line would not be part of the string that params_key is
		// derived from.
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		// The task takes its payload as a String argument, so the built JSON is serialised here.
		String strJson = json.buildParams().toString();
		RegisterNewTask task = new RegisterNewTask(context,callback);
		// Runs on the shared YTAppService.executor. The task receives the context, the endpoint
		// URL, the payload and four boolean flags as its arguments, and it reports back through
		// callback.
		task.executeOnExecutor(YTAppService.executor,
				context,"https://sdk.sdkhost.example/sdk/registerNew.php",strJson,true,true,true,true);
		}else{
		// Offline path: this closes any open dialog and shows a short toast asking the user to
		// check the network; callback is not called here.
		DialogUtil.dismissDialogOnly();		
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Returns the same payload registerNew would send, without a connectivity check and without
	 * starting a task. The token's time input is fixed when this runs, not when the caller later
	 * sends it.
	 */
	public static Object buildRegisterNewParams(String phone,String password){
		ParamJson json = new ParamJson();

		json.setAppid(YTAppService.appId);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setUsername(phone);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		json.setCode(DataSafeUtil.code + "");
		json.setPassword(password);
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("registerNew",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	/**
	 * 游客登录
	 */
	public static void registerOne(Context context,InitCallback callback){
		// Guest registration sets no username or password; the request carries only app, device
		// and client fields.
		if(NetworkImpl.isNetWorkConneted(context)){
		ParamJson json = new ParamJson();

		json.setAppid(YTAppService.appId);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setFrom("1");
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setAgentgame(YTAppService.agentgame);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("registerOne",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		String strJson = json.buildParams().toString();
		RegisterOneTask task = new RegisterOneTask(context,callback);
		task.executeOnExecutor(YTAppService.executor,
				context,"https://sdk.sdkhost.example/sdk/registerOne.php",strJson,true,true,true,true);
		}else{
		DialogUtil.dismissDialogOnly();
		
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns registerOne's payload unsent. It reads deviceMsg directly, so deviceMsg must be
	 * non-null.
	 */
	public static Object buildRegisterOneParams(){
		ParamJson json = new ParamJson();

		json.setAppid(YTAppService.appId);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setFrom("1");
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setAgentgame(YTAppService.agentgame);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("registerOne",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	/**
	 * app登录
	 */

	public static void login(String username,String password,Context context,InitCallback callback){
		if(NetworkImpl.isNetWorkConneted(context)){
		ParamJson json = new ParamJson();

		json.setAppid(YTAppService.appId);
		json.setUsername(username);
		// A missing deviceMsg is tolerated here: it writes a log line and sets the three device
		// fields to empty strings before params_key is computed, so the request is still sent.
		if(YTAppService.deviceMsg!=null){
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		json.setUserua(YTAppService.deviceMsg.userua);
		}else{
			Log.i("DeviceMsg", "YTAppService.dm 为空");
			json.setImei("");
			json.setDeviceinfo("");
			json.setUserua("");
		}
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setPassword(password);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("login",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		
		String strJson = json.buildParams().toString();
		
		LoginTask task = new LoginTask(context,callback);
		task.executeOnExecutor(YTAppService.executor,
				context,"https://sdk.sdkhost.example/sdk/login.php",strJson,true,true,true,true);
		}else{
		DialogUtil.dismissDialogOnly();
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns login's payload unsent, with the same empty-string fallback when deviceMsg is null.
	 */
	public static Object buildLoginParams(String username,String password){
		ParamJson json = new ParamJson();
		json.setAppid(YTAppService.appId);
		json.setUsername(username);
		if(YTAppService.deviceMsg!=null){
			json.setImei(YTAppService.deviceMsg.imeil);
			json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
			json.setUserua(YTAppService.deviceMsg.userua);
			}else{
				Log.i("DeviceMsg", "YTAppService.dm 为空");
				json.setImei("");
				json.setDeviceinfo("");
				json.setUserua("");
			}
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setPassword(password);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("login",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	/**
	 * 退出登录
	 */
	public static void logout(String userid,String userToken,Context context,InitCallback callback){
		// Sends the caller's userid and userToken. deviceMsg fields are read directly, so
		// deviceMsg must be non-null.
		if(NetworkImpl.isNetWorkConneted(context)){
	ParamJson json = new ParamJson();
	
	json.setAppid(YTAppService.appId);
	json.setImei(YTAppService.deviceMsg.imeil);
	json.setFrom("1");
	json.setAgentgame(YTAppService.agentgame);
	json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);	
	json.setUserua(YTAppService.deviceMsg.userua);
	json.setUserid(userid);
	json.setUser_token(userToken);
	json.setCode(DataSafeUtil.code + "");
	json.setClient_id(YTAppService.clientId+"");
	json.setApi_token(DataSafeUtil.getApiToken("logout",System.currentTimeMillis(),YTAppService.clientKey));
	json.setIpaddrid(YTAppService.ipAddrId);
	json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
	String strJson = json.buildParams().toString();
	
	// LogoutTask is built with only the callback; the context still reaches it as the first
	// execute argument.
	LogoutTask task = new LogoutTask(callback);
	task.executeOnExecutor(YTAppService.executor,
			context,"https://sdk.sdkhost.example/sdk/logout.php",strJson,true,true,true,true);
		}else{
		DialogUtil.dismissDialogOnly(); 
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Returns logout's payload unsent; it has the same deviceMsg precondition as logout.
	 */
	public static Object buildLogoutParams(String userid,String userToken){
		ParamJson json = new ParamJson();
		
		json.setAppid(YTAppService.appId);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);	
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setUserid(userid);
		json.setUser_token(userToken);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("logout",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	/**
	 * 添加role
	 */
	public static void addUserRole(Context context,String productName,String server,String productDesc,String role,String attach,InitCallback callback){
		if(NetworkImpl.isNetWorkConneted(context)){
			ParamJson json = new ParamJson();
			json.setProductname(productName);
			json.setServer(server);
			json.setProductdesc(productDesc);
			json.setRole(role);
			json.setAttach(attach);
			// userid is set only when YTAppService.userInfo exists. A role reported before
			// userInfo is filled is sent without a userid.
			if(YTAppService.userInfo!=null){
				json.setUserid(YTAppService.userInfo.mem_id);
			}
			json.setAppid(YTAppService.appId);
			// This method has the same empty-string fallback for a null deviceMsg as login.
			if(YTAppService.deviceMsg!=null){
			json.setImei(YTAppService.deviceMsg.imeil);
			json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
			json.setUserua(YTAppService.deviceMsg.userua);
			}else{
				Log.i("DeviceMsg", "YTAppService.dm 为空");
				json.setImei("");
				json.setDeviceinfo("");
				json.setUserua("");
			}
			json.setFrom("1");
			json.setAgentgame(YTAppService.agentgame);
			json.setCode(DataSafeUtil.code + "");
			json.setClient_id(YTAppService.clientId+"");
			json.setApi_token(DataSafeUtil.getApiToken("addUserRole",System.currentTimeMillis(),YTAppService.clientKey));
			json.setIpaddrid(YTAppService.ipAddrId);
			json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
			String strJson = json.buildParams().toString();
			
			AddUserRoleTask task = new AddUserRoleTask(context,callback);
			task.executeOnExecutor(YTAppService.executor,
					context,"https://sdk.sdkhost.example/sdk/user/addUserRole.php",strJson,true,true,true,true);
		}else{
		// This is the only offline path that notifies the caller: onInitFail is called with null
		// before the dialog is dismissed and the toast is shown.
		callback.onInitFail(null);
		DialogUtil.dismissDialogOnly();
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns addUserRole's payload unsent, with the same handling when userInfo or deviceMsg is
	 * null.
	 */
	public static Object buildAddUserRoleParams(String productName,String server,String productDesc,String role,String attach){
		ParamJson json = new ParamJson();
		json.setProductname(productName);
		json.setServer(server);
		json.setProductdesc(productDesc);
		json.setRole(role);
		json.setAttach(attach);
		if(YTAppService.userInfo!=null){
			json.setUserid(YTAppService.userInfo.mem_id);
		}
		json.setAppid(YTAppService.appId);
		if(YTAppService.deviceMsg!=null){
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);
		json.setUserua(YTAppService.deviceMsg.userua);
		}else{
			Log.i("DeviceMsg", "YTAppService.dm 为空");
			json.setImei("");
			json.setDeviceinfo("");
			json.setUserua("");
		}
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("addUserRole",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	/** 注册用户手机号
	* issend 为 "1" 时才提交密码和验证码
	* */
	public static void registerMobile(String userphone,String password,String sendcode,String issend,Context context,InitCallback callback){
		if(NetworkImpl.isNetWorkConneted(context)){
			ParamJson json = new ParamJson();
			
			json.setAppid(YTAppService.appId);
			json.setUsername(userphone);
			// deviceMsg is read without a check here, so it must be set before a phone
			// registration.
			json.setImei(YTAppService.deviceMsg.imeil);
			json.setFrom("1");
			json.setAgentgame(YTAppService.agentgame);
			json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);	
			json.setUserua(YTAppService.deviceMsg.userua);
			json.setIssend(issend);
			// Password and sendcode are added only when issend equals "1". With issend "0", the
			// request carries the phone number, issend and the common fields but no password or
			// code. A null issend takes the same path, because "1".equals(null) is false rather
			// than throwing.
			if("1".equals(issend)){
				json.setPassword(password);
				json.setSendcode(sendcode);
			}
			// The phone number goes out twice, once as username and once as userphone.
			json.setUserphone(userphone);
			json.setCode(DataSafeUtil.code + "");
			json.setClient_id(YTAppService.clientId+"");
			json.setApi_token(DataSafeUtil.getApiToken("registerMobile",System.currentTimeMillis(),YTAppService.clientKey));
			json.setIpaddrid(YTAppService.ipAddrId);
			json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
			String strJson = json.buildParams().toString();
			
			RegisterMobileTask task = new RegisterMobileTask(context,callback);
			task.executeOnExecutor(YTAppService.executor,
					context,"https://sdk.sdkhost.example/sdk/registerMobile.php",strJson,true,true,true,true);
		}else{
		DialogUtil.dismissDialogOnly();
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Builds the phone-login payload with token name "loginMobile" and returns it unsent. It never
	 * includes a password; sendcode is added only when issend is "1".
	 */
	public static Object buildLoginMobileParams(String userphone,String sendcode,String issend){
		ParamJson json = new ParamJson();
		
		json.setAppid(YTAppService.appId);
		json.setUsername(userphone);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);	
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setIssend(issend);
		if("1".equals(issend)){
			json.setSendcode(sendcode);
		}
		json.setUserphone(userphone);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		json.setApi_token(DataSafeUtil.getApiToken("loginMobile",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
	/**
	 * 手机登录
	 */
	public static void loginMobile(String userphone,String sendcode,String issend,Context context,InitCallback callback){
		if(NetworkImpl.isNetWorkConneted(context)){
			ParamJson json = new ParamJson();
			
			json.setAppid(YTAppService.appId);
			json.setUsername(userphone);
			// As in registerMobile, deviceMsg must be non-null because its fields are read
			// directly.
			json.setImei(YTAppService.deviceMsg.imeil);
			json.setFrom("1");
			json.setAgentgame(YTAppService.agentgame);
			json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);	
			json.setUserua(YTAppService.deviceMsg.userua);
			json.setIssend(issend);
			// Only sendcode depends on issend; phone login sends no password in either case.
			if("1".equals(issend)){
				json.setSendcode(sendcode);
			}
			json.setUserphone(userphone);
			json.setCode(DataSafeUtil.code + "");
			json.setClient_id(YTAppService.clientId+"");
			// Uses "loginMobile" as the token's endpoint name, matching buildLoginMobileParams, so
			// both produce tokens from the same name input.
			json.setApi_token(DataSafeUtil.getApiToken("loginMobile",System.currentTimeMillis(),YTAppService.clientKey));
			json.setIpaddrid(YTAppService.ipAddrId);
			json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
			String strJson = json.buildParams().toString();
			
			LoginMobileTask task = new LoginMobileTask(context,callback);
			task.executeOnExecutor(YTAppService.executor,
					context,"https://sdk.sdkhost.example/sdk/loginMobile.php",strJson,true,true,true,true);
		}else{
		DialogUtil.dismissDialogOnly();
		Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Returns registerMobile's payload unsent, with the same rule that password and sendcode are
	 * added only when issend is "1".
	 */
	public static Object buildRegisterMobileParams(String userphone,String password,String sendcode,String issend){
		ParamJson json = new ParamJson();
		
		json.setAppid(YTAppService.appId);
		json.setUsername(userphone);
		json.setImei(YTAppService.deviceMsg.imeil);
		json.setFrom("1");
		json.setAgentgame(YTAppService.agentgame);
		json.setDeviceinfo(YTAppService.deviceMsg.deviceinfo);	
		json.setUserua(YTAppService.deviceMsg.userua);
		json.setIssend(issend);
		if("1".equals(issend)){
			json.setPassword(password);
			json.setSendcode(sendcode);
		}
		json.setUserphone(userphone);
		json.setCode(DataSafeUtil.code + "");
		json.setClient_id(YTAppService.clientId+"");
		// The token name here is "registerMobile", unlike buildLoginMobileParams above, which uses
		// "loginMobile".
		json.setApi_token(DataSafeUtil.getApiToken("registerMobile",System.currentTimeMillis(),YTAppService.clientKey));
		json.setIpaddrid(YTAppService.ipAddrId);
		json.setParams_key(DataSafeUtil.getIdentifyKey(json.getParamsString(), YTAppService.clientKey));
		return json.buildParams();
	}
}
