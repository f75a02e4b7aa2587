/*
 * Describes one project as returned in a project list, combining identity, location, price and
 * amenity flags in a serializable bean. Accessors only store and return values. The nested photo
 * and coordinate objects are kept by reference and are null until set.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * APP获取项目列表返回属性对应的实体类
 */
public class M_Project implements Serializable {

	private static final long serialVersionUID = 1L;

	private String GUID;// 项目GUID
	private int ProjectID;// 项目ID
	private String ProjectName;// 项目名称
	private String Address;// 项目地址
	private M_Photo Photo;// 项目图片
	private int ProjectPrice;// 项目均价(元/㎡)
	/**
	 * No unit is fixed here; the int is stored as given, so fractional distances cannot be held.
	 */
	private int Distance;// 项目距离
	private boolean IsSchool;// 是否有学校
	private boolean IsRail;// 是否有轨道交通
	/**
	 * Held as a double, so fractional changes such as -0.8 are stored directly, subject to
	 * floating-point rounding.
	 */
	private double MoM;// 环比(%)
	private boolean IsFavourite;// 是否已收藏项目
	private M_LngLat LngLat;// 项目经纬度
	private int PlateID;// 所在板块ID

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String guid) {
		GUID = guid;
	}

	public int getProjectID() {
		return ProjectID;
	}

	public void setProjectID(int projectID) {
		ProjectID = projectID;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public M_Photo getPhoto() {
		return Photo;
	}

	public void setPhoto(M_Photo photo) {
		Photo = photo;
	}

	public int getProjectPrice() {
		return ProjectPrice;
	}

	public void setProjectPrice(int projectPrice) {
		ProjectPrice = projectPrice;
	}

	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	/**
	 * Under JavaBeans naming, isSchool and setSchool form a boolean property called "school", so
	 * tools that map through accessors see that name rather than IsSchool. The same holds for rail
	 * and favourite below.
	 */
	public boolean isSchool() {
		return IsSchool;
	}

	public void setSchool(boolean isSchool) {
		IsSchool = isSchool;
	}

	public boolean isRail() {
		return IsRail;
	}

	public void setRail(boolean isRail) {
		IsRail = isRail;
	}

	public double getMoM() {
		return MoM;
	}

	public void setMoM(double moM) {
		MoM = moM;
	}

	public boolean isFavourite() {
		return IsFavourite;
	}

	public void setFavourite(boolean isFavourite) {
		IsFavourite = isFavourite;
	}

	public M_LngLat getLngLat() {
		return LngLat;
	}

	public void setLngLat(M_LngLat lngLat) {
		LngLat = lngLat;
	}

	public int getPlateID() {
		return PlateID;
	}

	public void setPlateID(int plateID) {
		PlateID = plateID;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
