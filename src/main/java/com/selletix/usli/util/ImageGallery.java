/*
 * Gallery whose fling, in place of scrolling freely, sends one arrow key, so each swipe moves
 * exactly one picture left or right.
 */
package com.selletix.usli.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图片轮播: a Gallery where a fling moves exactly one picture.
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {
	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right (end x greater than start x) means the previous picture, so it
		// sends DPAD_LEFT; returning true keeps the fling from being handled any further.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
