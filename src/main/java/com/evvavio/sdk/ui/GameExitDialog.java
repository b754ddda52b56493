/*
 * Builds its whole view in code: a padded message above a row of two equal-width buttons, cancel
 * on the left and confirm on the right. The dialog adds no click handling of its own, so callers
 * attach listeners through the two setters, and a button without one does nothing, not even close
 * the dialog.
 */
package com.evvavio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Confirms leaving the game when the channel has no exit dialog of its own. */
public class GameExitDialog extends Dialog {
	private Button positiveButton;
	private Button negativeButton;

	public GameExitDialog(Activity activity) {
		super(activity);
		setTitle("退出游戏");
		TextView message = new TextView(activity);
		message.setText("确定要退出游戏吗？");
		message.setPadding(40, 30, 40, 30);
		negativeButton = new Button(activity);
		negativeButton.setText("取消");
		positiveButton = new Button(activity);
		positiveButton.setText("确定");
		LinearLayout buttons = new LinearLayout(activity);
		// Width 0 with weight 1 on each button splits the row evenly.
		buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setPositiveOnClickListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setNegativeOnClickListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}
}
