/*
 * Hosts a web page under a title bar, with the URL and title read from the launching activity's
 * Intent. The constructor inflates the layout, sizes it and sets its background through BaseView
 * helpers, then runs getIntent, inItView and inItData in that order. inItView swaps the layout's
 * WebView for a new one that exposes WindowJavaScriptInterface as "yyjyou". inItData installs the
 * client, cookies and cache mode and starts the load. Links to the same host stay in the view, and
 * links to other hosts go to an external viewer. Back steps through history, or at the first page
 * it opens another screen chosen by the title and finishes.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.WindowJavaScriptInterface;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.ui.MeVipActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;

public class PubWebView extends BaseView {
    public static final String TAG = "PubWebView";
    /**
     * Defaults to empty strings so that missing extras still leave non-null values for the title
     * comparisons in startlast.
     */
    private String url = "";
    private String title = "";
    
    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private TextView titleName;
    private LinearLayout webLinear;
    public WebView webview;
    private boolean isLoaded;
    private Intent mIntent;
    
    
    Activity activity;
    private boolean isPortrait;
    
    public PubWebView(Activity context){
		this.activity = context;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// The landscape layout is used in both orientations, and isPortrait only feeds
		// setViewHeight.
		contentView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_webview_landscape"), null);
		setViewHeight(activity, isPortrait);
		setTitlebackground(activity);
		// Must run before inItData, which reads url and title.
		getIntent();
		inItView();
		inItData();
    }
    
    public void  getIntent() {
    	mIntent = activity.getIntent();
    	if (mIntent != null) {
			if (mIntent.getStringExtra("url") != null) {
				url = mIntent.getStringExtra("url");
			}
			if (mIntent.getStringExtra("title") != null) {
				title = mIntent.getStringExtra("title");
			}
		}
    }
    
	@Override
	public View getContentView() {
		return contentView;
	}

	@SuppressLint("SetJavaScriptEnabled") 
	public void inItView() {
		titleLeftLayout = (RelativeLayout) contentView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
		titleName = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "title_name"));
		titleRightLayout = (RelativeLayout) contentView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
		webLinear = (LinearLayout) contentView.findViewById(MResource.getIdByName(activity, "id", "web_lin"));
		
		webview = (WebView) contentView.findViewById(MResource.getIdByName(activity, "id", "web_view"));
		// The layout's WebView is hidden and dropped, and a new one built on the application
		// context is added into webLinear instead; if web_lin is absent, the new view is never
		// attached.
		webview.setVisibility(View.GONE);
		webview = null;
		webview = new WebView(activity.getApplicationContext());
		webview.getSettings().setJavaScriptEnabled(true);// 可用JS
		webview.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
		webview.getSettings().setAppCacheEnabled(false); // 关闭应用缓存
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");// 设置编码格式
		WindowJavaScriptInterface wjsi = new WindowJavaScriptInterface(activity);
		webview.addJavascriptInterface(wjsi, "yyjyou");
		if (webLinear != null) {
			webLinear.addView(webview);
		}
		// Both title buttons are routed to this class's onClick.
		titleLeftLayout.setOnClickListener(this);
		titleRightLayout.setOnClickListener(this);
	}
	public void inItData() {
		titleName.setText(title);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.msg("onPageStarted");
				// The guard keeps redirects, which each fire onPageStarted, from stacking dialogs.
				if (!DialogUtil.isShowing()) {
					DialogUtil.showDialog(activity,  "加载中...");
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView views, String url) {
				Logger.msg("shouldOverrideUrlLoading");
				// A page on another host opens in the browser, away from this WebView's JavaScript bridge.
				if (!String.valueOf(Uri.parse(PubWebView.this.url).getHost()).equals(Uri.parse(url).getHost())) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Cookies are reset before each in-view navigation, and returning true cancels the
				// WebView's own load in favour of this loadUrl.
				syncCookie();
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.msg("onPageFinished");
				// Re-deriving the cache mode after every page undoes the LOAD_CACHE_ELSE_NETWORK
				// that back() sets.
				applyCacheMode(webview);
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load hides the WebView, which leaves only the title bar for navigation.
				webview.setVisibility(View.GONE);
				Logger.msg("onReceivedError加载异常 code = " + errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		// Cache mode and cookies must be in place before the first loadUrl.
		applyCacheMode(webview);
		syncCookie();
		webview.loadUrl(url);
		webview.requestFocus();
	}
	
	/**
	 * When online, pages use normal HTTP caching; when offline, cached copies are served
	 * regardless of expiry.
	 */
	static void applyCacheMode(WebView view) {
		if (NetworkImpl.isNetWorkConneted(view.getContext())) {
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == titleLeftLayout.getId()){
			back();
		}else if (v.getId() == titleRightLayout.getId()) {
			activity.finish();
		}
		
	}
	public void back(){
		if (webview != null) {
			if (webview.canGoBack()) {
				// History pages come from the cache regardless of age, and onPageFinished restores
				// the mode afterwards.
				webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webview.goBack();
			} else {
				startlast();
			}
		} else {
			startlast();
		}
	}
	public void startlast(){
		// The title picks the next screen: e.g. "我的消息" opens the me activity through FloatWindow,
		// while an unlisted title opens nothing and only finishes.
		if (title.equals("客服通道") || title.equals("专属经理")) {
			Intent i = new Intent(activity, 
					MeVipActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			
		} else if (title.equals("消息") || title.equals("攻略") || title.equals("论坛") || title.equals("客服")) {
			// getInstance is called only for its side effect, and its return value is ignored
			// before the static open call.
			FloatWindow.getInstance(activity);
			FloatWindow.openFloatActivity(activity);
		} else if (title.equals("我的消息")) {
			FloatWindow.getInstance(activity);
			FloatWindow.openMeActivity(activity);
		}
		
		// Every branch, including no match, ends by finishing this activity.
		activity.finish();
	}
	
	public void syncCookie() {
		// A missing preference gives "", which produces the cookie "JSESSIONID=" with an empty
		// value.
		String sessionId = YTSDKManager.preferencesUtil.getStringValue(YTAppService.sessionIdKey, "");
		try {
			CookieSyncManager.createInstance(activity);
			CookieManager cookieManager = CookieManager.getInstance();
			// Clearing all cookies first leaves only the two set below, both scoped to the fixed
			// domain.
			cookieManager.removeAllCookie();
			cookieManager.setAcceptCookie(true); // 打开Cookie功能
			cookieManager.setCookie(url, "JSESSIONID="
					+ sessionId + "; domain=app.sdkhost.example; path=/");
			// The log masks the session value.
			Logger.msg("cookie="
					+ "JSESSIONID=***"
					+ "; domain=app.sdkhost.example; path=/");
			cookieManager.setCookie(url, "HUOSHUID="
					+ GetDataImpl.PHPSESSID
					+ "; domain=app.sdkhost.example; path=/");
			cookieManager.getCookie(url);

			// Flushes the cookies to storage; any exception is only printed, and the caller's load
			// still proceeds.
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
