/*
 * Labels a span of years with a display title plus a start year and an end year.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义年份区间类
 */
public class M_YearRange implements Serializable {
	private static final long serialVersionUID = 1L;

	private String RangeTitle;// 区间标题

	public String getRangeTitle() {
		return RangeTitle;
	}

	public void setRangeTitle(String rangeTitle) {
		RangeTitle = rangeTitle;
	}

	public int getBeginYear() {
		return BeginYear;
	}

	public void setBeginYear(int beginYear) {
		BeginYear = beginYear;
	}

	public int getEndYear() {
		return EndYear;
	}

	public void setEndYear(int endYear) {
		EndYear = endYear;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * The setters accept any values, so begin may exceed end, and both are 0 until set.
	 */
	private int BeginYear;// 起始年份

	private int EndYear;// 结束年份

}
