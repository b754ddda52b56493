/*
 * Displays a user's verified identity from the launching Intent's phone, name and id extras,
 * masking each one before showing it. inItView first sets the three text views to a single space,
 * so an extra that is absent or too short leaves its line blank. inItData then fills in only the
 * values that qualify. The title buttons only navigate.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.util.MResource;

public class MeRealNameShowView extends BaseView {

    private Activity activity;
    private boolean isPortrait;

    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private TextView titleNameView;
    private String realName;
    private String idNumber;
    private String phoneNumber;
    private TextView showTitleView;
    private TextView showNameView;
    private TextView showIdView;

    public MeRealNameShowView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        contentView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_realnameshow_landscape"), null);

        setViewHeight(activity, isPortrait);
        setTitlebackground(this.activity);

        inItView();

        inItData();

    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public void inItView() {
        titleLeftLayout = (RelativeLayout) contentView.findViewById(MResource.getIdByName(activity, "id", "title_left_linear"));
        titleRightLayout = (RelativeLayout) contentView.findViewById(MResource.getIdByName(activity, "id", "title_right"));
        titleNameView = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "title_name"));
        showTitleView = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "realname_show_title"));
        showTitleView.setText(" ");
        showNameView = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "realname_show_name"));
        showNameView.setText(" ");
        showIdView = (TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "realname_show_id"));
        showIdView.setText(" ");

        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);

    }

    public void inItData() {
        // The phone needs at least 11 characters. Display keeps the first three and characters 7
        // to 10, and replaces characters 3 to 6 with four asterisks, so 12345678901 becomes
        // 123****8901. Characters after the eleventh are dropped.
        if (activity.getIntent().getStringExtra("phone") != null) {
            phoneNumber = activity.getIntent().getStringExtra("phone");
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (phoneNumber.length() >= 11) {
                    String showPhone = "您的账号（" + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11) + "）已实名";
                    showTitleView.setText(showPhone);
                }
            }
        }
        if (activity.getIntent().getStringExtra("name") != null) {
            realName = activity.getIntent().getStringExtra("name");
            if (!TextUtils.isEmpty(realName)) {
                // For names of two to five characters, keeps the first character and stars the
                // rest, so ABCD becomes A***. A one-character name, or any name longer than five,
                // shows a single asterisk.
                String showName = "*";
                if (realName.length() == 1) {
                    showName = "*";
                } else if (realName.length() == 2) {
                    showName = realName.substring(0, 1) + "*";
                } else if (realName.length() == 3) {
                    showName = realName.substring(0, 1) + "**";
                } else if (realName.length() == 4) {
                    showName = realName.substring(0, 1) + "***";
                } else if (realName.length() == 5) {
                    showName = realName.substring(0, 1) + "****";
                }
                showNameView.setText(showName);
            }
        }
        if (activity.getIntent().getStringExtra("id") != null) {
            idNumber = activity.getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(idNumber)) {
                // IDs of at least 18 characters show the first character, sixteen asterisks and
                // the character at index 17, so an 18-character ID keeps only its first and last
                // characters visible. Characters after the eighteenth are dropped.
                if (idNumber.length() >= 18) {
                    String showId = idNumber.substring(0, 1) + "****************" + idNumber.substring(17, 18);
                    showIdView.setText(showId);
                }
            }
        }
        // The title is set last, whichever extras were present.
        titleNameView.setText("实名认证");
    }

    @Override
    public void onClick(View v) {
        // Left returns to the me screen via FloatWindow and closes this activity; right only
        // closes it.
        if (v.getId() == titleLeftLayout.getId()) {
            FloatWindow.getInstance(activity);
            FloatWindow.openMeActivity(activity);
            activity.finish();
        } else if (v.getId() == titleRightLayout.getId()) {
            activity.finish();
        }
    }
}
