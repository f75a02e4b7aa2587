/*
 * Describes one rail transit line returned to the app as a serializable bean whose accessors only
 * store and return fields, with a nested M_Result next to the line data.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * APP客户获取轨道交通线时返回内容的实体类
 */
public class M_RailTransitLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private M_Result Result;// 结果
	private int LineID;// 线路ID
	private String LineName;// 线路名称
	private String ShortName;// 线路短名称
	/**
	 * These are arrays, so a line can list several start and end stations. The setters keep the
	 * caller's array and the getters hand back that same array, so element changes made on either
	 * side are shared.
	 */
	private String[] StartStation;// 起点站
	private String[] EndStation;// 终点站
	/**
	 * The colour is text, and no format is checked here.
	 */
	private String LineColor;// 线路颜色

	public int getLineID() {
		return LineID;
	}

	public void setLineID(int lineID) {
		LineID = lineID;
	}

	public String getLineName() {
		return LineName;
	}

	public void setLineName(String lineName) {
		LineName = lineName;
	}

	public String getShortName() {
		return ShortName;
	}

	public void setShortName(String shortName) {
		ShortName = shortName;
	}

	public String[] getStartStation() {
		return StartStation;
	}

	public void setStartStation(String[] startStation) {
		StartStation = startStation;
	}

	public String[] getEndStation() {
		return EndStation;
	}

	public void setEndStation(String[] endStation) {
		EndStation = endStation;
	}

	public String getLineColor() {
		return LineColor;
	}

	public void setLineColor(String lineColor) {
		LineColor = lineColor;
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

}
