/*
 * Coordinate pair kept as text with setters; nothing here parses the strings or checks that they
 * lie in a valid range.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 经纬度（文本）
 */
public class M_LngLat implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Lng;
	private String Lat;

	public String getLng() {
		return Lng;
	}

	public void setLng(String lng) {
		Lng = lng;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String lat) {
		Lat = lat;
	}
}
