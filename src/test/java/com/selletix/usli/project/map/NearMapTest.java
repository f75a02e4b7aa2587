/*
 * A Robolectric test of the nearby-projects map. It simulates a GPS fix, opens the map from the
 * user search screen, and reads the markers as children of the map view whose tag is a Marker
 * holding an M_Project under "m_Project". The Backend is started before the test and reset after
 * it. The screen helpers start, text and openDetail come from Browse.
 */
package com.selletix.usli.project.map;

import static com.selletix.usli.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.selletix.usli.MoreProjects;
import com.selletix.usli.R;
import com.selletix.usli.UsliApplication;
import com.selletix.usli.Wait;
import com.selletix.usli.model.M_Project;
import com.selletix.usli.user.search.UserSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NearMapTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@After
	public void tearDown() {
		Backend.reset();
	}

	@Test
	public void nearbyProjectsOnTheMapReloadWhenItMovesAndOpenTheirDetailOrTheStreetView() {
		MoreProjects.add();
		// the device is at 陆家嘴花园
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.233);
		fix.setLongitude(121.514);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits until the application's baselocation holds the simulated fix, so the search screen
		// does not start from an older location.
		Wait.until(() -> UsliApplication.baselocation != null && UsliApplication.baselocation.getLatitude() == 31.233);

		UserSearchActivity search = Robolectric.setupActivity(UserSearchActivity.class);
		search.findViewById(R.id.near_text).performClick();
		Wait.until(() -> shadowOf(search).peekNextStartedActivity() != null);
		Activity map = start(search, NearMapActivity.class);
		assertEquals("附近小区", text(map, R.id.title_text));
		// The map view is the first child of map_layout, and its own children include the marker
		// views that markers() reads.
		ViewGroup mapView = (ViewGroup) ((ViewGroup) map.findViewById(R.id.map_layout)).getChildAt(0);
		// Exactly ten markers are shown, and the project at the device's position is among them.
		Wait.until(() -> markers(mapView).size() == 10);
		assertTrue(markers(mapView).contains("陆家嘴花园"));

		// moved to 建襄小学: the ten 新盘 there are now the nearest
		((MapView) mapView).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.188, 121.44)));
		// Both conditions are needed: a reload still in progress could show fewer markers, or old
		// ones mixed with new.
		Wait.until(() -> markers(mapView).stream().allMatch(n -> n.startsWith("新盘")) && markers(mapView).size() == 10);

		View marker = markerView(mapView, "新盘3");
		marker.performClick();
		openDetail(map, "新盘3");

		// the street view opens at the map's centre
		map.findViewById(R.id.street_map).performClick();
		// peek rather than get keeps the intent queued, so start(map, ...) below still finds it;
		// lat and lng are compared within 1e-6.
		assertEquals(31.188, shadowOf(map).peekNextStartedActivity().getDoubleExtra("lat", 0), 1e-6);
		assertEquals(121.44, shadowOf(map).peekNextStartedActivity().getDoubleExtra("lng", 0), 1e-6);
		Activity street = start(map, StreetMapActivity.class);
		street.findViewById(R.id.common_map).performClick();
		// The common_map button closes the street view and goes back to the map.
		assertTrue(street.isFinishing());
	}

	static List<String> markers(ViewGroup mapView) {
		List<String> l = new ArrayList<>();
		// Only children tagged with a Marker count; other children of the map view are skipped,
		// and names come in child order.
		for (int i = 0; i < mapView.getChildCount(); i++)
			if (mapView.getChildAt(i).getTag() instanceof Marker)
				l.add(((M_Project) ((Marker) mapView.getChildAt(i).getTag()).getExtraInfo().get("m_Project")).getProjectName());
		return l;
	}

	static View markerView(ViewGroup mapView, String name) {
		for (int i = 0; i < mapView.getChildCount(); i++)
			if (mapView.getChildAt(i).getTag() instanceof Marker
					&& ((M_Project) ((Marker) mapView.getChildAt(i).getTag()).getExtraInfo().get("m_Project")).getProjectName().equals(name))
				return mapView.getChildAt(i);
		// Fails the test when no marker carries that project name.
		throw new AssertionError("no marker " + name);
	}
}
