package com.game.sdk.view;

import android.view.View;

import com.game.sdk.bean.GiftBean;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitCallback;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Parses one page of gifts and hands it to the view.
 */
class FragmentGiftView$1 implements InitCallback {
	private FragmentGiftView view;
	private final List gifts;

	FragmentGiftView$1(FragmentGiftView view, List gifts) {
		this.view = view;
		this.gifts = gifts;
	}

	@Override
	public void onInitSuccess(ResultCode resultCode) {
		view.loading = false;
		if (resultCode != null) {
			Gson gson = new Gson();
			try {
				// Each array element is turned back into JSON text and parsed by Gson into a
				// GiftBean.
				JSONArray si = new JSONArray(resultCode.data);
				for (int i = 0; i < si.length(); ++i) {
					GiftBean bean = gson.fromJson(si.getString(i),
							GiftBean.class);
					gifts.add(bean);
				}
				// fewer items than one page means the last page was reached
				if (gifts.size() < 10) {
					// The 10 must match FragmentGiftView.PAGE_SIZE. A full last page leaves
					// noMoreData false, and one more empty page is fetched.
					view.noMoreData = true;
				}
				view.setDataForView(gifts);
			} catch (JSONException e) {
				// A malformed page is dropped, and the progress indicator is still dismissed
				// below.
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
		if (view.giftAdapter.getCount() == 0) {
			view.defaultLayout.setVisibility(View.VISIBLE);
		}
		if (view.pageIndex > 0) {
			view.pageIndex--;
		}
		view.dissmisProgess(view.activity);
	}
}
