// Stand-in for the Baidu map SDK's UiSettings: which gestures the map answers.
package com.baidu.mapapi.map;

// This stand-in has no pinch zoom, so the zoom setting has no effect.
public class UiSettings {
	boolean scrollGestures = true;

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}
}
