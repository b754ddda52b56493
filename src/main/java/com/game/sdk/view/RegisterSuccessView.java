/*
 * Builds the screen shown after registration, with the account and password in one text view and
 * both buttons wired to the caller's listener. Separately, it renders the same credentials to a
 * PNG file and hands the file's path to a SaveAlbumListener.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.ui.SaveAlbumListener;
import com.game.sdk.util.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the new account and password; btn_save_account and iv_back go to the given listener.
 */
public class RegisterSuccessView {

    private final View contentView;

    public RegisterSuccessView(Activity activity, String account, String password, View.OnClickListener listener) {
        // The root is inflated with a null parent, so the layout attributes of its root are not
        // applied from any container; callers attach it through getContentView.
        contentView = activity.getLayoutInflater().inflate(
                MResource.getIdByName(activity, "layout", "sdk_register_success"), null);
        ((TextView) contentView.findViewById(MResource.getIdByName(activity, "id", "tv_account_info")))
                .setText("账号：" + account + "\n密码：" + password);
        contentView.findViewById(MResource.getIdByName(activity, "id", "btn_save_account")).setOnClickListener(listener);
        contentView.findViewById(MResource.getIdByName(activity, "id", "iv_back")).setOnClickListener(listener);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Draws the account card into a PNG under the app's files and reports its path, or null when
     * saving failed.
     */
    public static void saveToAlbum(String account, String password, Activity activity, SaveAlbumListener listener) {
        // A fixed 600 by 240 white card. Both lines start at x 40, with baselines at y 100 and y
        // 170, which leaves room for 36 px text.
        Bitmap card = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36);
        canvas.drawText("账号：" + account, 40, 100, paint);
        canvas.drawText("密码：" + password, 40, 170, paint);
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the file falls
        // back to internal files. The name comes from the account, so saving the same account
        // again overwrites the earlier file.
        File file = new File(dir != null ? dir : activity.getFilesDir(), "account_" + account + ".png");
        String path = null;
        try (FileOutputStream out = new FileOutputStream(file)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
            path = file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs on the calling thread in both cases; path is still null if opening or writing the
        // file threw.
        listener.onSaved(path);
    }
}
