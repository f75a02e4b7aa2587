// Stand-in for the Baidu map SDK's BaiduMap: the map's state (centre, zoom, markers, user
// location) behind a MapView, with its status-change and marker-click listeners.
package com.baidu.mapapi.map;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	MapStatus status;
	final UiSettings uiSettings = new UiSettings();
	OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;

	BaiduMap(MapView view, MapStatus status) {
		this.view = view;
		this.status = status;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		moveTo(update.applyTo(status));
	}

	/** Moves at once; the stand-in draws no animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	void moveTo(MapStatus newStatus) {
		status = newStatus;
		view.requestLayout();
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public Marker addOverlay(OverlayOptions options) {
		// The cast means an OverlayOptions other than MarkerOptions, such as a polyline, throws
		// ClassCastException in this stub, while the Baidu SDK draws those overlays too.
		Marker marker = new Marker((MarkerOptions) options);
		view.addMarker(marker);
		return marker;
	}

	public void clear() {
		view.removeMarkers();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.showMyLocation();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.showMyLocation();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.showMyLocation();
	}
}
