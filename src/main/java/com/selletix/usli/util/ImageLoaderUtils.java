/*
 * Loads a remote image into an ImageView through Universal Image Loader and, once it arrives,
 * moves the bitmap into the view's background, optionally saving a copy to disk through
 * ImageUtils. setImageBackground starts the load with a listener tagged with the background load
 * type, and all the work happens in that listener's completion callback; its other callbacks do
 * nothing.
 */
package com.selletix.usli.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selletix.usli.R;

public class ImageLoaderUtils {
	/**
	 * Load-type tag that selects the background branch in onLoadingComplete; it is the only type
	 * the listener acts on.
	 */
	private static final int LOAD_BACKGROUNG = 1;
	public static ImageLoaderUtils imageLoaderUtils = null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static ImageLoaderUtils getInstance() {
		if (imageLoaderUtils == null) {
			imageLoaderUtils = new ImageLoaderUtils();
		}
		return imageLoaderUtils;
	}

	public void setImageBackground(String url, ImageView imageView,
			String savePath) {
		// The loader first shows the bitmap as the view's own image; the listener then replaces
		// it.
		ImageLoader.getInstance().displayImage(url, imageView,
				new ImageLoadListener(LOAD_BACKGROUNG, savePath));
	}

	class ImageLoadListener implements ImageLoadingListener {
		private int loadType;
		private String savePath = null;

		public ImageLoadListener(int loadType, String savePath) {
			this.loadType = loadType;
			this.savePath = savePath;
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bmp) {
			switch (loadType) {
			case LOAD_BACKGROUNG:
				ImageView tempImage = (ImageView) view;
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				// A null savePath skips the disk write. Saving runs before the view is changed.
				if (savePath != null) {
					ImageUtils.getInstance().saveBitmap(bmp, savePath);
				}
				drawable.setBounds(0, 0, 0, 0);
				tempImage.setBackgroundDrawable(drawable);
				// Replaces the foreground bitmap set by displayImage with this resource, so the
				// loaded image remains only as the background.
				tempImage.setImageResource(R.drawable.transparent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}
	}
}
