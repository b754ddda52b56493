/*
 * Binds a phone number using an SMS code, then moves on to the ID verification screen. The
 * send-code button checks the phone field, calls AccountApi.sendSmsCode with the type string "31",
 * and on success locks the button behind a 100-second countdown. The next button checks the phone
 * and the code and then calls AccountApi.bindPhone. On success it stores a login for the phone,
 * updates the cached nickname and mobile, and starts MeRealNameIDActivity. As in the ID view, the
 * constructor binds widgets before inItData sets their text.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.cmsnet.AccountApi;
import com.game.sdk.db.impl.UserLoginInfoFile;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWindow;
import com.game.sdk.init.InitCallback;
import com.game.sdk.ui.MeRealNameIDActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.ToolsUtil;
import com.game.sdk.util.Util;

public class MeRealNamePhoneView extends BaseView {

    Activity activity;
    /**
     * Only passed to setViewHeight; the layout is the same in either orientation.
     */
    private boolean isPortrait;

    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;
    private TextView titleNameView;
    private RelativeLayout extraLayout;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private EditText passwordEdit;
    private Button updateButton;

    public MeRealNamePhoneView(Activity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }

        contentView = inflater.inflate(MResource.getIdByName(activity, "layout", "new_realnamephone_landscape"), null);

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
        phoneEdit = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "bind_phone"));
        codeEdit = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "code_edit"));
        passwordEdit = (EditText) contentView.findViewById(MResource.getIdByName(activity, "id", "password"));
        sendCodeButton = (Button) contentView.findViewById(MResource.getIdByName(activity, "id", "send_code"));
        updateButton = (Button) contentView.findViewById(MResource.getIdByName(activity, "id", "update"));

        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    public void inItData() {
        titleNameView.setText("绑定手机号码");
        // The main button is relabelled as a next-step button because a successful bind opens the
        // ID screen.
        updateButton.setText("下一步");
    }

    @Override
    public void onClick(View v) {
        // Title buttons work as in the ID view: left returns to the me screen and closes, right
        // only closes.
        if (v.getId() == titleLeftLayout.getId()) {
            FloatWindow.getInstance(activity);
            FloatWindow.openMeActivity(activity);
            activity.finish();
        } else if (v.getId() == titleRightLayout.getId()) {
            activity.finish();
        } else if (v.getId() == updateButton.getId()) {
            //校验不通过，不回调
            if (validatePhone()) {
                // The code is checked only after the phone passes, so an empty phone produces one
                // toast, not two.
                if (validateCode()) {
                    DialogUtil.showDialog(activity, "绑定中...");
                    bindPhone(activity, phoneEdit.getText().toString(), codeEdit.getText().toString(),passwordEdit.getText().toString());
                }

            }
        } else if (v.getId() == sendCodeButton.getId()) {
            // Requesting a code needs only a non-empty phone. Either callback dismisses the
            // dialog, though the success callback does so only for a non-null result.
            if (validatePhone()) {
                DialogUtil.showDialog(activity, "发送中...");
                get_MSG_Code(activity, "31", phoneEdit.getText().toString(), sendCodeButton);
            }
        }
    }

    /**
     * Only checks that the text is present; no length or format check is made here.
     */
    private boolean validatePhone() {
        if (!ToolsUtil.isNotNull(phoneEdit.getText().toString())) {
            Toast.makeText(activity, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private boolean validateCode() {
        if (!ToolsUtil.isNotNull(codeEdit.getText().toString())) {
            Toast.makeText(activity, "请填写验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The button is carried into the callback so the countdown can lock it; the phone and type are
     * passed to AccountApi unchanged.
     */
    public void get_MSG_Code(final Context context, String type, String phoneNum, final Button button) {
        AccountApi.sendSmsCode(context, phoneNum, type, new InitCallback() {

            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    DialogUtil.dismissDialogOnly();
                    // The countdown starts only after a successful send, so a failed request
                    // leaves the button clickable for another try.
                    startCountdown(button);
                    Util.showNetFailToast(context, "发送成功，请耐心等待!", result);
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                DialogUtil.dismissDialogOnly();

                Util.showNetFailToast(context, "发送失败", result);
            }
        });
    }

    private void startCountdown(final Button button) {
        // Runs for 100000 ms with a tick every 1000 ms. Each tick keeps the button unclickable and
        // shows the whole seconds left by integer division, so 87600 ms shows 87秒. onFinish
        // restores clicks and sets the retry label.
        CountDownTimer timer = new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (button != null) {
                    button.setClickable(false);
                    button.setText(millisUntilFinished / 1000 + "秒");
                }
            }

            @Override
            public void onFinish() {
                if (button != null) {
                    button.setClickable(true);
                    button.setText("重新获取");
                }
            }
        };
        timer.start();
    }

    /**
     * onClick passes the phone number as userId and the SMS code as verifyCode; the phone is
     * reused below for the saved login and the cached profile.
     */
    public void bindPhone(final Context context, final String userId, String verifyCode, String password) {

        AccountApi.bindPhone(context,  userId,  verifyCode, new InitCallback() {

            @Override
            public void onInitSuccess(ResultCode result) {
                if (result != null) {
                    DialogUtil.dismissDialogOnly();
                    Util.showNetFailToast(context, "绑定成功…", result);
                    // On success the steps run in this order: store the login, update the cached
                    // bean, then open the ID screen in a new task and close this one. The ID
                    // screen reads the bean after it has been updated.
                    reloginWithPhone(userId);
                    updateUserinfo(userId);
                    Intent intent = new Intent(activity,MeRealNameIDActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void onInitFail(ResultCode result) {
                DialogUtil.dismissDialogOnly();

                Util.showNetFailToast(context, "绑定失败", result);
            }
        });
    }

    /**
     * Takes the password from the last stored login and saves it paired with the phone through
     * AccountApi.saveLogin.
     */
    private void reloginWithPhone(String phone) {
        AccountApi.init(activity);
        UserInfo u = UserLoginInfoFile.getInstance().getLastUserInfo();
        AccountApi.init(activity);
        AccountApi.saveLogin(phone, u.password);
    }

    /**
     * Sets both nickname and mobile to the phone number and saves the bean under the shared key;
     * skipped when no bean is stored.
     */
    public void updateUserinfo(String phone) {
        UserInfoBean userInfoBean = (UserInfoBean) YTSDKManager.preferencesUtil
                .readsharedPreferencesBean(activity, YTAppService.userInfoKey);
        if (userInfoBean != null) {

            userInfoBean.setNickname(phone);
            userInfoBean.setMobile(phone);
            YTSDKManager.preferencesUtil
                    .saveSharedPreferencesBean(activity, userInfoBean, YTAppService.userInfoKey);

        }
    }
}
