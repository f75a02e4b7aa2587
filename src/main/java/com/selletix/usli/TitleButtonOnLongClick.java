package com.selletix.usli;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * 标题按钮长按提示: a long press shows the button's label as a toast.
 */
public class TitleButtonOnLongClick implements View.OnLongClickListener {
	private Context context;
	private String label;

	public TitleButtonOnLongClick(Context context, String label) {
		this.context = context;
		this.label = label;
	}

	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(context, label, Toast.LENGTH_SHORT).show();
		// Returning true consumes the long press, so no click fires when the finger lifts.
		return true;
	}
}
