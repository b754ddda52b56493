/*
 * Shows an announcement page in a WebView and picks a portrait or landscape layout from the
 * orientation at construction time. The constructor sets up the WebView with JavaScript and a
 * bridge object that pages reach as "android". It then loads YTAppService.announcement on the UI
 * thread. An empty address or a load error finishes the hosting activity, while page script
 * calling deleteBanner, or a call to onBack, goes to the listener.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.YTAppService;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;

public class NoticeView extends BaseView{

    public NoticeView.JsInteration getJsInteration() {
		return jsInteration;
	}
    
    public WebView mWebView;
	Activity activity;
	private boolean isPortrait;
	private OnJsClickBackListener backListener;
	
	/** Closing the page or the back key reaches backListener. */
	public interface OnJsClickBackListener {
		void onBack();
	}
	
	public NoticeView(Activity context, OnJsClickBackListener backListener) {
		this.activity = context;
		this.backListener = backListener;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Orientation is read once here, so a later rotation does not re-inflate the layout.
		isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if(isPortrait){
			contentView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_notice_view"), null);
		}else{
			contentView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_notice_view_landscape"), null);
		}
		jsInteration = new JsInteration();
		
		mWebView = (WebView)contentView.findViewById(MResource.getIdByName(activity, "id", "wv_notice"));
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); 
		
		// A transparent background lets the inflated layout show through wherever the page draws
		// nothing.
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// Page script reaches the @JavascriptInterface methods of JsInteration under this name,
		// e.g. android.deleteBanner().
		mWebView.addJavascriptInterface(jsInteration, "android");
		mWebView.setWebViewClient(webViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);//设置使支持javascript脚本
		
		final String url = YTAppService.announcement;
		// A null or empty address finishes the activity without loading anything.
		if(TextUtils.isEmpty(url)){
			activity.finish();
			Logger.msg("公告地址为空");
		}else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mWebView.loadUrl(url);
				}
			});
		}
	}
	
	
	private WebViewClient webViewClient = new WebViewClient(){

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error closes the whole hosting activity, not just the page.
			if (activity != null) {
				activity.finish();
				Logger.msg("公告链接加载错误，关闭公告页：code:"+errorCode);
				
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};
	private NoticeView.JsInteration jsInteration;
	
	/**
	 * webview与js通信交互
	 */
	public class JsInteration {
		
		@JavascriptInterface
		public void secondLogin(String s){
			
		}
		
		@JavascriptInterface
		public void deleteBanner(){
			// Bridge calls arrive on a WebView binder thread rather than the UI thread, so the
			// listener runs on that thread too.
			backListener.onBack();
		}

	}

	private void loadNotice(){
		final String url = YTAppService.announcement;
		if(TextUtils.isEmpty(url)){
			activity.finish();
			Logger.msg("公告地址为空");
		}else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mWebView.loadUrl(url);
				}
			});
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){

		mWebView = (WebView) contentView.findViewById(MResource.getIdByName(activity, "id", "wv_notice"));
		mWebView.getSettings().setDefaultTextEncodingName("utf-8"); 
		
		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景
		mWebView.addJavascriptInterface(jsInteration, "android");
		mWebView.setWebViewClient(webViewClient);
		mWebView.getSettings().setJavaScriptEnabled(true);//设置使支持javascript脚本
	}
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public View getContentView() {
		return contentView;
	}
	
	/**
	 * Reaches the same listener as a page calling deleteBanner.
	 */
	public void onBack() {
		backListener.onBack();
	}
}
