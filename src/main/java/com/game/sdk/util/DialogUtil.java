package com.game.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the SDK.
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialogOnly();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            ProgressDialog d = dialog;
            dialog = null;
            d.dismiss();
        }
    }

    /** Like dismissDialog, ignoring a failure of a dialog whose window is gone. */
    public static void dismissDialogOnly() {
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
