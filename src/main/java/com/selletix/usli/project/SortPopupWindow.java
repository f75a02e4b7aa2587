/*
 * A full-width bottom popup that is not focusable and closes on outside touches, using the
 * AnimBottom animation. setView stores a layout that showAtLocation makes visible, so setView must
 * be called before the popup is shown. The ChooseSortListener is only stored here for callers to
 * fetch.
 */
package com.selletix.usli.project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selletix.usli.R;

public class SortPopupWindow extends PopupWindow {

	private LinearLayout layout;

	@SuppressLint("InflateParams")
	public SortPopupWindow(Context context) {
		setFocusable(false);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
	}

	public void setView(LinearLayout layout) {

		this.layout = layout;

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		layout.setVisibility(View.VISIBLE);

	}

	private ChooseSortListener chooseSortListener;

	public ChooseSortListener getChooseSortListener() {
		return chooseSortListener;
	}

	public void setChooseSortListener(ChooseSortListener chooseSortListener) {
		this.chooseSortListener = chooseSortListener;
	}

	public interface ChooseSortListener {
		void chooseSortResult(int position);

	}

}
