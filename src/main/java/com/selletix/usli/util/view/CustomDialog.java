/*
 * Dialog that shows one message from setContentText, with an OK button that dismisses it.
 */
package com.selletix.usli.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selletix.usli.R;

/**
 * 提示框: a message and an OK button that closes it.
 */
public class CustomDialog extends Dialog {
	private TextView contentText;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_dialog);
		// The layout is set first, so the content view and the OK button can be looked up right
		// here.
		contentText = (TextView) findViewById(R.id.dialog_content);
		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setContentText(String text) {
		// Works at any time after construction, since contentText is bound in the constructor.
		contentText.setText(text);
	}
}
