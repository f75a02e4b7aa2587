/*
 * Loading dialog built by createDialog: it sets the layout, centers the window and starts the icon
 * spinning, and setMessage then fills in the text line and returns the dialog so calls can be
 * chained.
 */
package com.selletix.usli.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletix.usli.R;

/**
 * 全局加载框：旋转的图标加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		// Changes the window's layout attributes so the dialog sits in the middle of the screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The pivot is half the icon's own width and height, so it turns around its own center.
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		// One full turn per second, repeated without end for as long as the view is shown.
		rotate.setRepeatCount(Animation.INFINITE);
		((ImageView) dialog.findViewById(R.id.loadingImageView)).startAnimation(rotate);
		return dialog;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		// Finds the view only once the layout is set; if it is absent, the message is silently
		// skipped and the dialog is still returned.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		return this;
	}
}
