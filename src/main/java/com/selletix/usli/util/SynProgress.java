/*
 * A spinner progress dialog that stays open when the user touches outside it.
 */
package com.selletix.usli.util;

import android.app.ProgressDialog;
import android.content.Context;

public class SynProgress extends ProgressDialog {

	public SynProgress(Context context) {
		super(context);

		setProgressStyle(STYLE_SPINNER);
		setIndeterminate(false);
		setCanceledOnTouchOutside(false);
	}
}
