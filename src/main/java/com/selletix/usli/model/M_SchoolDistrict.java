/*
 * District with its ID, its name and a count of popular schools; all three are read-only, and the
 * count is a plain int.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 行政区及其热门学校数量
 */
public class M_SchoolDistrict implements Serializable {
	private static final long serialVersionUID = 1L;

	private int DistrictID;
	private String DistrictName;
	private int SchoolCount;

	public int getDistrictID() {
		return DistrictID;
	}

	public String getDistrictName() {
		return DistrictName;
	}

	public int getSchoolCount() {
		return SchoolCount;
	}
}
