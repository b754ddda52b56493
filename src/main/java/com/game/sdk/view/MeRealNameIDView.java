/*
 * Collects a real name and an ID number, checks them locally, sends them with the cached user's id
 * through a NetRequestTask, and on success writes them into the cached UserInfoBean before
 * returning to the float window's me screen. The constructor inflates the layout, applies the
 * BaseView sizing and title styling, then runs inItView before inItData, because onClick and the
 * callbacks read the widgets and user fields those two set. The done button shows a progress
 * dialog. The failure callback dismisses it, and the success callback dismisses it only for a
 * non-null result.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.NetRequestTask;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MeRealNameIDView extends BaseView {

    Activity activity;
    /**
     * Set once in the constructor and only passed to setViewHeight; the same layout is inflated in
     * either orientation.
     */
    private boolean isPortrait;

    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private TextView titleNameView;
    private Button doneButton;
    private LinearLayout realnameNameLayout;
    private LinearLayout realnameIdLayout;
    private EditText nameEdit;
    private EditText idEdit;
    /**
     * Id of the cached user, or an empty string when no user bean is stored; it is sent as-is with
     * the form.
     */
    private String userId;
    /**
     * Bean read once in inItData. saveUserInfo edits this same instance, so a null here means the
     * verified name and ID are never stored.
     */
    private UserInfoBean userInfo;

    public MeRealNameIDView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any orientation other than portrait, including an undefined one, counts as not portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        contentView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_realnameid_landscape"), null);

        setViewHeight(activity, isPortrait);
        setTitlebackground(this.activity);

        // Widgets must be bound first, because inItData writes the title text into titleNameView.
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
        contentView.findViewById(MResource.getIdByName(activity, "id", "linear_realname_name"));
        contentView.findViewById(MResource.getIdByName(activity, "id", "linear_realname_ID"));
        nameEdit = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "realname_name"));
        idEdit = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "realname_ID"));
        doneButton = (Button) contentView.findViewById(MResource.getIdByName(activity, "id", "realname_done"));

        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    public void inItData() {
        titleNameView.setText("实名认证");

        // Shared-preferences bean stored under YTAppService.userInfoKey; saveUserInfo writes it
        // back under the same key.
        userInfo = (UserInfoBean) YTSDKManager.preferencesUtil.readsharedPreferencesBean(activity, YTAppService.userInfoKey);
        if (userInfo != null) {
            userId = userInfo.getId();
        } else {
            userId = "";
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch relies on the three clickable views having distinct ids. The left button goes
        // back to the me screen through FloatWindow and closes this activity; the right one only
        // closes it.
        if (v.getId() == titleLeftLayout.getId()) {
            FloatWindow.getInstance(activity);
            FloatWindow.openMeActivity(activity);
            activity.finish();
        } else if (v.getId() == titleRightLayout.getId()) {
            activity.finish();
        } else if (v.getId() == doneButton.getId()) {
            //校验不通过，不回调
            if (validateInput()) {
                DialogUtil.showDialog(activity, "请稍后");
                checkID(activity, userId, nameEdit.getText().toString(), idEdit.getText().toString());
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: name present, ID
     * present, ID exactly 18 characters. For example, a 17-character ID passes the second check
     * and fails the length check.
     */
    private boolean validateInput() {
        if (!ToolsUtil.isNotNull(nameEdit.getText().toString())) {
            Toast.makeText(activity, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ToolsUtil.isNotNull(idEdit.getText().toString())) {
            Toast.makeText(activity, "请填写身份证号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (idEdit.getText().toString().length() != 18) {
            Toast.makeText(activity, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Builds the callback first. Then, only when a network is connected, it posts the id, name and
     * ID number as three form parameters on YTAppService.executor, and NetRequestTask reports back
     * through the callback. Without a network it shows a toast and sends nothing.
     */
    public void checkID(final Context context, String useId, String userName, String userIdentify) {
        InitCallback callback = new InitCallback() {

            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    DialogUtil.dismissDialogOnly();
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    // saveUserInfo reads the edit boxes again at this point rather than reusing
                    // the values that were sent.
                    saveUserInfo();
                    FloatWindow.getInstance(activity);
                    FloatWindow.openMeActivity(activity);
                    activity.finish();
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                DialogUtil.dismissDialogOnly();
                Util.showNetFailToast(context, "实名制失败", result);
            }
        };
        if (NetworkImpl.isNetWorkConneted(context)) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("a", useId));
            params.add(new BasicNameValuePair("b", userName));
            params.add(new BasicNameValuePair("c", userIdentify));
            NetRequestTask checkIDAsyncTask = new NetRequestTask(context, callback);
            checkIDAsyncTask.executeOnExecutor(
                    YTAppService.executor, context,
                    "https://sdk.example//sdk/user/identity.php?noencrypt=1", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Does nothing when no cached user was found. Otherwise it copies the current ID and name text
     * onto the bean and saves it under the shared key, so views that read that key later see the
     * verified values.
     */
    public void saveUserInfo() {
        if (userInfo != null) {

            userInfo.setRealID(idEdit.getText().toString());
            userInfo.setRealName(nameEdit.getText().toString());
            YTSDKManager.preferencesUtil.saveSharedPreferencesBean(activity, userInfo, YTAppService.userInfoKey);

        }
    }
}
