package com.game.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.util.DialogUtil;

/**
 * A screen built from a layout; subclasses inflate {@link #contentView} with {@link #inflater}.
 */
public abstract class BaseView implements View.OnClickListener {

    public LayoutInflater inflater;
    public View contentView;

    public abstract View getContentView();

    /** The view fills the screen in either orientation. */
    public void setViewHeight(Activity activity, boolean isPortrait) {
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The title bar keeps the look its layout gives it. */
    public void setTitlebackground(Activity activity) {
    }

    public void showProgess(Activity activity) {
        DialogUtil.showDialog(activity, "加载中...");
    }

    public void dissmisProgess(Activity activity) {
        DialogUtil.dismissDialogOnly();
    }
}
