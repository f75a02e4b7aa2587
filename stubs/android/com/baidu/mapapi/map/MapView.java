// Stand-in for the Baidu map SDK's MapView: no map tiles; it places each marker's icon (and the
// user's location icon) around the map's centre by latitude/longitude, a click on a marker goes to
// the OnMarkerClickListener, and a drag pans the map when scroll gestures are on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private ImageView myLocationView;
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(0xFFEDE8DC);
		map = new BaiduMap(this, options.mapStatus);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * onPause and onResume do nothing in this stub; the SDK's MapView pauses and resumes its map
	 * rendering there.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		removeAllViews();
	}

	void addMarker(final Marker marker) {
		ImageView icon = iconView(marker.options.icon);
		icon.setTag(marker);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
			}
		});
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeMarkers() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTag() instanceof Marker) {
				removeViewAt(i);
			}
		}
	}

	void showMyLocation() {
		removeView(myLocationView);
		myLocationView = null;
		if (map.myLocationEnabled && map.myLocationData != null && map.myLocationConfiguration != null) {
			myLocationView = iconView(map.myLocationConfiguration.icon);
			addView(myLocationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private ImageView iconView(BitmapDescriptor icon) {
		ImageView view = new ImageView(getContext());
		if (icon.bitmap != null) {
			view.setImageBitmap(icon.bitmap);
		} else {
			view.setImageResource(icon.resId);
		}
		return view;
	}

	/** Pixels per degree at the current zoom. */
	private double scale() {
		// Positions are laid out linearly in degrees here, while the Baidu SDK draws in a Mercator
		// projection, so points far from the centre sit elsewhere than on the real map.
		return 256 * Math.pow(2, map.status.zoom) / 360;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LatLng target = map.status.target != null ? map.status.target : new LatLng(0, 0);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LatLng p = child == myLocationView ? map.myLocationData.position : ((Marker) child.getTag()).options.position;
			int x = (int) (getWidth() / 2 + (p.longitude - target.longitude) * scale()) - child.getMeasuredWidth() / 2;
			int y = (int) (getHeight() / 2 - (p.latitude - target.latitude) * scale()) - child.getMeasuredHeight();
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && map.uiSettings.scrollGestures
				&& Math.hypot(ev.getX() - lastX, ev.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return onInterceptTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		LatLng t = map.status.target != null ? map.status.target : new LatLng(0, 0);
		map.status = new MapStatus(new LatLng(t.latitude + (ev.getY() - lastY) / scale(),
				t.longitude - (ev.getX() - lastX) / scale()), map.status.zoom);
		lastX = ev.getX();
		lastY = ev.getY();
		requestLayout();
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			map.moveTo(map.status);
		}
		return true;
	}
}
