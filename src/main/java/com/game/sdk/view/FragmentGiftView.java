package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GiftBean;
import com.game.sdk.cmsnet.GiftDataTask;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.ui.adapter.GiftAdapter;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged gift list. Loads PAGE_SIZE gifts per request and asks for the next page when the footer
 * row scrolls into view.
 */
public class FragmentGiftView extends BaseView {
	private TextView defaultText;
	LinearLayout defaultLayout;
	private ListView listView;
	public GiftAdapter giftAdapter;
	private static final int PAGE_SIZE = 10;
	/**
	 * Zero-based. The scroll listener increments it before each next-page request.
	 */
	int pageIndex = 0;
	private List<GiftBean> gifts = new ArrayList<GiftBean>();
	private TextView footerText;
	// 判断当前ListView最后一个item的位置

	int lastVisiblePosition = 0;
	// 是否没有数据了
	boolean noMoreData = false;
	// A page request is under way; the scroll listener sends no other until it is answered.
	boolean loading = false;

	/**
	 * Written on every scroll event and used to work out lastVisiblePosition.
	 */
	int visibleCount;

	private boolean unusedFlag2 = false;

	private boolean unusedFlag;

	Activity activity;

	public FragmentGiftView(Activity activity) {
		super(); 

		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int orientation = activity.getResources().getConfiguration().orientation;
		// The landscape layout is used in both orientations.
		contentView = inflater.inflate(MResource.getIdByName(activity,
				"layout", "new_fragment_gift_landscape"), null);
		
		inItView();
		inItData();
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	public void inItView() {
		defaultText = (TextView) contentView.findViewById(MResource
				.getIdByName(activity, "id", "defaul_text"));
		defaultLayout = (LinearLayout) contentView.findViewById(MResource
				.getIdByName(activity, "id", "default_lin"));
		defaultLayout.setVisibility(View.GONE);
		listView = (ListView) contentView.findViewById(MResource.getIdByName(
				activity, "id", "listview"));
		footerText = new TextView(activity);
		footerText.setBackgroundColor(activity.getResources().getColor(
				MResource.getIdByName(activity, "color", "white")));
		footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		footerText.setText("");
		footerText.setTextSize(12);
		footerText.setPadding(0, 0, 0, 5);
		footerText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The footer takes one list position after the adapter rows, which the scroll listener
		// relies on. Older platform versions accept addFooterView only before setAdapter.
		listView.addFooterView(footerText);
		giftAdapter = new GiftAdapter(activity);
		listView.setOnScrollListener(new FragmentGiftView$listOnScrollListener(this));
		listView.setAdapter(giftAdapter);

	}

	public void inItData() {
		// Passing an int makes setText treat it as a string resource id.
		defaultText.setText(MResource.getIdByName(activity, "string",
				"gift_nothing"));
		showProgess(activity);
		getDta();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(activity, "id",
				"title_left_linear")) {
			FloatWindow.getInstance(activity).toggleFloatActivity(activity);
			activity.finish();
		}
		if (v.getId() == MResource.getIdByName(activity, "id", "title_right")) {
			activity.finish();
		}
	}

	public void getDta() {
		// A fresh list per request. The callback fills it, and setDataForView merges it into
		// this.gifts.
		final List<GiftBean> gifts = new ArrayList<GiftBean>();

		final Activity self = activity;
		final String pageIndex1 = pageIndex + "";

		InitCallback initCallback = new FragmentGiftView$1(this, gifts);
		if (NetworkImpl.isNetWorkConneted(self)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", YTAppService.gameId));
			params.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
			params.add(new BasicNameValuePair("pageindex", pageIndex1));
			GiftDataTask myOnlineTask = new GiftDataTask(self, initCallback);
			loading = true;
			myOnlineTask
					.executeOnExecutor(YTAppService.executor, self,
							"https://app.gamesdk.example/api/app/giftdata", params);
		} else {
			// Without a network no request is sent and only a toast appears; the page is asked for again
			// at the next stop at the footer.
			Toast.makeText(self, "请检查网络", Toast.LENGTH_SHORT).show();
			if (pageIndex > 0) {
				pageIndex--;
			}
		}

	}

	public void setDataForView(List<GiftBean> gifts) {
		// Page 0 replaces the list, and later pages append. An empty first page leaves earlier
		// contents as they were.
		if (pageIndex == 0) {
			if (gifts != null && gifts.size() > 0) {
				this.gifts.clear();
				this.gifts.addAll(gifts);
			}

		} else {
			if (gifts != null && gifts.size() > 0) {
				this.gifts.addAll(gifts);
			} else {
				giftAdapter.notifyDataSetChanged();
			}

		}
		// this.gifts is never null. The empty-state layout appears only when no gift was ever
		// loaded.
		if (this.gifts != null && this.gifts.size() > 0) {
			giftAdapter.setGifts(this.gifts);
		} else {
			defaultLayout.setVisibility(View.VISIBLE);
		}

		if (noMoreData) {
			footerText.setText("数据加载完成");
		} else {
			footerText.setText("加载中...");
		}
	}
}
