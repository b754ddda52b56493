package com.game.sdk.view;

import android.util.Log;
import android.widget.AbsListView;

/**
 * Requests the next page when scrolling stops with the footer row as the last visible row.
 */
class FragmentGiftView$listOnScrollListener implements AbsListView.OnScrollListener { 
	private FragmentGiftView view;

	public FragmentGiftView$listOnScrollListener(FragmentGiftView view) {
		this.view = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (this.view.giftAdapter != null) {
			int itemsLastIndex = this.view.giftAdapter.getCount() - 1; // 数据集最后一项的索引
			// This is the footer's position. With 10 adapter rows at 0 to 9, the footer sits at
			// 10.
			int lastIndex = itemsLastIndex + 1;

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				if (this.view.lastVisiblePosition == lastIndex && !this.view.loading) {
					// 如果是自动加载,可以在这里放置异步加载数据的代码

					if (this.view.noMoreData) {
						Log.i("充值记录", "获取不到更多数据");
					} else {
						// Incremented before getDta so the request carries the next page number.
						this.view.pageIndex++;

						this.view.getDta();
					}

				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.view.visibleCount = visibleItemCount;
		// With first visible row 3 and 8 rows visible, the last visible position is 3 + 8 - 1 =
		// 10.
		this.view.lastVisiblePosition = this.view.visibleCount + firstVisibleItem - 1;
	}

}
