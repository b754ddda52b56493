/*
 * Adapts a list of gifts to rows, each a TextView showing the gift's name above its content.
 */
package com.game.sdk.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift rows: the name over the content.
 */
public class GiftAdapter extends BaseAdapter {

    private Activity activity;
    private List<GiftBean> gifts = new ArrayList<GiftBean>();

    public GiftAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the list reference and redraws. The list must not be null, because getCount calls
     * size on it.
     */
    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are always TextViews, since this method creates no other kind. Padding and
        // text are set again on each use.
        TextView row = convertView == null ? new TextView(activity) : (TextView) convertView;
        GiftBean gift = gifts.get(position);
        row.setPadding(20, 15, 20, 15);
        row.setText(gift.getName() + "\n" + gift.getContent());
        return row;
    }
}
