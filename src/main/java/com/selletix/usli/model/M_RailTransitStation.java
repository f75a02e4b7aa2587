/*
 * Rail transit station with ID and name, opening and closing times for one direction and for the
 * reverse direction, all as strings, and its M_RailTransitLine list. There are only getters, and
 * getLineList returns the stored list itself, so editing it edits this station.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * 轨道交通站点
 */
public class M_RailTransitStation implements Serializable {
	private static final long serialVersionUID = 1L;

	private int StationID;
	private String StationName;
	private String OpeningTime;
	private String ClosingTime;
	private String ReverseOpeningTime;
	private String ReverseClosingTime;
	private List<M_RailTransitLine> LineList;

	public int getStationID() {
		return StationID;
	}

	public String getStationName() {
		return StationName;
	}

	public String getOpeningTime() {
		return OpeningTime;
	}

	public String getClosingTime() {
		return ClosingTime;
	}

	public String getReverseOpeningTime() {
		return ReverseOpeningTime;
	}

	public String getReverseClosingTime() {
		return ReverseClosingTime;
	}

	public List<M_RailTransitLine> getLineList() {
		return LineList;
	}
}
