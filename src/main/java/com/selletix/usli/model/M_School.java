/*
 * Holds one school record as a serializable bean: a numeric key, full and short names, an address,
 * a popularity count and an attached result object, each read and written through plain getter and
 * setter pairs with no validation.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义学校类
 */
public class M_School implements Serializable {
	private static final long serialVersionUID = 1L;

	private int SchoolID;// 学校主键

	public int getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(int schoolID) {
		SchoolID = schoolID;
	}

	public String getSchoolName() {
		return SchoolName;
	}

	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}

	public String getSimpleName() {
		return SimpleName;
	}

	public void setSimpleName(String simpleName) {
		SimpleName = simpleName;
	}

	public String getSchoolAddress() {
		return SchoolAddress;
	}

	public void setSchoolAddress(String schoolAddress) {
		SchoolAddress = schoolAddress;
	}

	public int getHotDegree() {
		return HotDegree;
	}

	public void setHotDegree(int hotDegree) {
		HotDegree = hotDegree;
	}

	public M_Result getResult() {
		return Result;
	}

	public void setResult(M_Result result) {
		Result = result;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private String SchoolName;// 学校名称

	private String SimpleName;

	private String SchoolAddress;

	/**
	 * Unset int fields like this stay 0, and unset strings and Result stay null, so a missing
	 * value looks like a real zero.
	 */
	private int HotDegree;

	private M_Result Result;

}
