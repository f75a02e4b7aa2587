/*
 * Describes one trend chart: a title, X- and Y-axis labels as strings, and one data series object,
 * exposed through getters and setters.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义走势类
 */
public class M_Trend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Title;// 标题

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getXAxis() {
		return XAxis;
	}

	public void setXAxis(String axis) {
		XAxis = axis;
	}

	public String getYAxis() {
		return YAxis;
	}

	public void setYAxis(String axis) {
		YAxis = axis;
	}

	public M_Series getSeries() {
		return Series;
	}

	public void setSeries(M_Series series) {
		Series = series;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private String XAxis;// X轴

	private String YAxis;// Y轴

	/**
	 * Only a single series is held; the reference is stored as given and stays null until set.
	 */
	private M_Series Series;// 数据序列

}
