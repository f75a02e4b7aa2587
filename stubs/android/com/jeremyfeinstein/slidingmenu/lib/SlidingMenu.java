// Stand-in for the SlidingMenu library's SlidingMenu (a side menu behind the content), written
// from what FragmentChangeActivity uses: the menu (behind) view lies under the content; opening
// slides the content right, leaving the behind offset of it showing, with the shadow drawable at
// its left edge; in full-screen touch mode a horizontal drag on the content opens and closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout above;
	private View behind;
	private Drawable shadow;
	private int shadowWidth, behindOffset, touchModeAbove;
	private boolean menuShowing, dragging;
	private float downX, downY, downTranslation;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		addView(above);
		setWillNotDraw(false);
	}

	public void setMenu(View menu) {
		if (behind != null) {
			removeView(behind);
		}
		behind = menu;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		addView(behind, 0, lp);
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
	}

	public void setContent(View content) {
		above.removeAllViews();
		above.addView(content);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (behind != null) {
			((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		}
		requestLayout();
	}

	/** The app turns fading off, so the stand-in draws none. */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		show(!menuShowing);
	}

	public void showContent() {
		show(false);
	}

	private int openX() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void show(final boolean open) {
		menuShowing = open;
		if (behind != null && open) {
			behind.setVisibility(VISIBLE);
		}
		above.animate().translationX(open ? openX() : 0).setDuration(250)
				.setUpdateListener(a -> invalidate())
				.withEndAction(() -> {
					if (behind != null && !menuShowing) {
						behind.setVisibility(INVISIBLE);
					}
				});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!dragging) {
			above.setTranslationX(menuShowing ? openX() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = above.getTranslationX();
		if (shadow != null && x > 0) {
			shadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downTranslation = above.getTranslationX();
			dragging = false;
			// While the menu is open, touches on the content belong to the menu.
			return menuShowing && downX >= downTranslation;
		}
		// Only TOUCHMODE_FULLSCREEN lets a drag open a closed menu. The library's margin mode
		// (value 0, the default here), which opens on a drag from the content's edge, is not
		// imitated, so mode 0 opens only through toggle().
		if (ev.getAction() == MotionEvent.ACTION_MOVE && behind != null
				&& (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN)) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				behind.setVisibility(VISIBLE);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging && !onInterceptTouchEvent(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP && menuShowing) {
				showContent(); // a tap on the content closes the menu
			}
			return ev.getAction() == MotionEvent.ACTION_DOWN || menuShowing;
		}
		float x = Math.max(0, Math.min(openX(), downTranslation + ev.getX() - downX));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			above.setTranslationX(x);
			invalidate();
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			show(x > openX() / 2f);
		}
		return true;
	}
}
