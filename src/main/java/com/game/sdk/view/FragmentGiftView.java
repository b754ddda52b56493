/*
 * Shows the gift list page by page and loads more when the user scrolls to the footer. getData
 * requests the current pageIndex, and GiftPageCallback parses the returned JSON array into
 * GiftBeans and passes them to setDataForView. setDataForView replaces the list for page 0 and
 * appends to it for later pages. The scroll listener records the last visible position; when
 * scrolling stops at the footer with no request running and more data expected, it increments
 * pageIndex and calls getData. The loading, noMoreData and pageIndex fields are shared by these
 * parts, and a request that cannot be sent or that fails steps pageIndex back so the same page is
 * asked for again.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.ui.adapter.GiftAdapter;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class FragmentGiftView extends BaseView {
	private TextView defaultText;
	LinearLayout defaultLayout;
	private ListView listView;
	public GiftAdapter giftAdapter;
	/**
	 * Page length sent with each request; a reply with fewer items than this marks the last page.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Zero-based number of the page last requested; only the scroll listener moves it forward, and
	 * it moves back only when a request cannot be sent or fails.
	 */
	int pageIndex = 0;
	/**
	 * All gifts shown so far across pages; the adapter is given this list.
	 */
	private List<GiftBean> gifts = new ArrayList<GiftBean>();
	private TextView footerText;
	// 判断当前ListView最后一个item的位置

	int lastVisiblePosition = 0;
	// 是否没有数据了
	boolean noMoreData = false;
	// A page request is under way; the scroll listener sends no other until it is answered.
	boolean loading = false;

	/**
	 * Item count visible at the last onScroll call, kept for computing lastVisiblePosition.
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
		// A plain text footer below the last gift; its text says whether more pages are coming or
		// everything is loaded, and scrolling to it asks for the next page.
		footerText = new TextView(activity);
		footerText.setBackgroundColor(activity.getResources().getColor(
				MResource.getIdByName(activity, "color", "white")));
		footerText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		footerText.setText("");
		footerText.setTextSize(12);
		footerText.setPadding(0, 0, 0, 5);
		footerText.setGravity(Gravity.CENTER_HORIZONTAL);
		listView.addFooterView(footerText);
		giftAdapter = new GiftAdapter(activity);
		// The footer is added before setAdapter, an order that older ListView versions require for
		// footers.
		listView.setOnScrollListener(new ListOnScrollListener(this));
		listView.setAdapter(giftAdapter);

	}

	public void inItData() {
		defaultText.setText(MResource.getIdByName(activity, "string",
				"gift_nothing"));
		// GiftPageCallback closes this progress indicator when the request is answered.
		showProgess(activity);
		getData();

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

	public void getData() {
		// A fresh list for each request, so the callback's size check counts only the items of
		// this one page.
		final List<GiftBean> gifts = new ArrayList<GiftBean>();

		InitCallback initCallback = new GiftPageCallback(this, gifts);
		if (NetworkImpl.isNetWorkConneted(activity)) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", YTAppService.gameId));
			params.add(new BasicNameValuePair("pagesize", PAGE_SIZE + ""));
			params.add(new BasicNameValuePair("pageindex", pageIndex + ""));
			GiftDataTask myOnlineTask = new GiftDataTask(activity, initCallback);
			// Set before the task starts so the scroll listener cannot ask for another page
			// meanwhile; both callback methods clear it.
			loading = true;
			myOnlineTask
					.executeOnExecutor(YTAppService.executor, activity,
							"https://app.gamesdk.example/api/app/giftdata", params);
		} else {
			// Without a network no request is sent and only a toast appears; the page is asked for again
			// at the next stop at the footer.
			Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
			if (pageIndex > 0) {
				pageIndex--;
			}
		}

	}

	public void setDataForView(List<GiftBean> gifts) {
		// Page 0 replaces the list only when it brings items; later pages append theirs.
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
		// The empty-state layout is shown when no gift has been loaded at all, and this method
		// never hides it again.
		if (this.gifts != null && this.gifts.size() > 0) {
			giftAdapter.setGifts(this.gifts);
		} else {
			defaultLayout.setVisibility(View.VISIBLE);
		}

		// The footer text follows noMoreData, which the callback sets before calling this method.
		if (noMoreData) {
			footerText.setText("数据加载完成");
		} else {
			footerText.setText("加载中...");
		}
	}

	static class GiftPageCallback implements InitCallback {
		private FragmentGiftView view;
		private final List<GiftBean> gifts;

		GiftPageCallback(FragmentGiftView view, List<GiftBean> gifts) {
			this.view = view;
			this.gifts = gifts;
		}

		@Override
		public void onInitSuccess(ResultCode resultCode) {
			view.loading = false;
			if (resultCode != null) {
				Gson gson = new Gson();
				try {
					// Each array element is read back as a string and mapped onto a GiftBean by
					// Gson. A JSONException skips both the noMoreData check and the list update,
					// but the progress indicator is still dismissed.
					JSONArray array = new JSONArray(resultCode.data);
					for (int i = 0; i < array.length(); ++i) {
						GiftBean bean = gson.fromJson(array.getString(i),
								GiftBean.class);
						gifts.add(bean);
					}
					// fewer items than one page means the last page was reached
					if (gifts.size() < PAGE_SIZE) {
						// A full last page leaves noMoreData false, and one more empty page is
						// fetched.
						view.noMoreData = true;
					}
					view.setDataForView(gifts);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			view.dissmisProgess(view.activity);
		}

		@Override
		public void onInitFail(ResultCode resultCode) {
			// The empty-state layout shows only while no gift is listed; a failed later page is asked for
			// again at the next stop at the footer.
			view.loading = false;
			// Checks the adapter's count, so the empty state appears only when no page has been
			// shown yet.
			if (view.giftAdapter.getCount() == 0) {
				view.defaultLayout.setVisibility(View.VISIBLE);
			}
			if (view.pageIndex > 0) {
				view.pageIndex--;
			}
			view.dissmisProgess(view.activity);
		}
	}

	static class ListOnScrollListener implements AbsListView.OnScrollListener { 
		private FragmentGiftView view;

		public ListOnScrollListener(FragmentGiftView view) {
			this.view = view;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (this.view.giftAdapter != null) {
				// Gift positions run from 0 to count − 1, so lastIndex is the footer's position.
				int itemsLastIndex = this.view.giftAdapter.getCount() - 1; // 数据集最后一项的索引
				int lastIndex = itemsLastIndex + 1;

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// Example: with 10 gifts the footer sits at position 10. If onScroll last
					// reported firstVisibleItem 5 with 6 visible items, lastVisiblePosition is 5 +
					// 6 − 1 = 10, so page 1 is requested once scrolling stops.
					if (this.view.lastVisiblePosition == lastIndex && !this.view.loading) {
						// 如果是自动加载,可以在这里放置异步加载数据的代码

						if (this.view.noMoreData) {
							Log.i("充值记录", "获取不到更多数据");
						} else {
							// Incremented before getData so the request carries the next page number.
							this.view.pageIndex++;

							this.view.getData();
						}

					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.view.visibleCount = visibleItemCount;
			// Position of the last row on screen, footer included, compared with lastIndex in
			// onScrollStateChanged.
			this.view.lastVisiblePosition = this.view.visibleCount + firstVisibleItem - 1;
		}

	}
}
