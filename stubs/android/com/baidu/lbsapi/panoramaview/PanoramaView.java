// Stand-in for the Baidu street-view SDK's PanoramaView: no imagery; it shows the position it
// was asked for. Links and gestures have nothing to act on here, so those settings have no effect.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class PanoramaView extends TextView {
	public PanoramaView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public void setShowTopoLink(boolean show) {
	}

	public void setZoomGestureEnabled(boolean enabled) {
	}

	public void setRotateGestureEnabled(boolean enabled) {
	}

	public void setPanorama(double lng, double lat) {
		setText("街景\n纬度 " + lat + "\n经度 " + lng);
	}
}
