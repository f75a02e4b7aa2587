/*
 * Carries the detail view of a single project, a much wider bean than the list entry, with
 * descriptive text, price series, feature flags and a nested M_Result. Each accessor only reads or
 * writes its own field; nothing is derived, checked or converted. Lists and nested objects are
 * held by reference, and any field not set stays at its Java default of null, 0, 0.0 or false.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * APP获取项目详细时返回的内容实体类
 */
public class M_ProjectInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Under JavaBeans naming, getGUID and setGUID give a property named "GUID", because a name
	 * whose first two letters are capitals keeps its case. By the same rule, getProjectID gives
	 * "projectID".
	 */
	private String GUID;// 项目GUID
	private int ProjectID;// 项目ID
	private String ProjectName;// 项目名称
	private String Address;// 项目地址
	/**
	 * This is a list of photos, whereas the list entry bean keeps only a single M_Photo.
	 */
	private List<M_Photo> Photos;// 项目相册
	/**
	 * Stored as an int, so only whole-number averages fit.
	 */
	private int ProjectPrice;// 项目均价(元/㎡)
	private M_LngLat LngLat;// 经纬度
	/**
	 * Stored as an int with no unit set here, so fractional distances cannot be carried.
	 */
	private int Distance;// 距离
	private String CirclePosition;// 方位
	private String District;// 区域
	private String Plate;// 板块
	/**
	 * Kept as a string, so the year text passes through without being parsed into a date or
	 * number.
	 */
	private String CompletionYear;// 楼盘完成年限
	private String ProjectType;// 项目类型
	/**
	 * The four boundary fields are independent strings. Any of them may be left null without
	 * affecting the others.
	 */
	private String EastTo;// 东至
	private String SouthTo;// 南至
	private String WestTo;// 西至
	private String NorthTo;// 北至
	/**
	 * An int with no range enforced by the setter.
	 */
	private int ProjectLevel;// 项目等级
	private String Developer;// 开发商
	private String PropertyManagement;// 物业管理
	/**
	 * Area, fee, parking share, green rate and plot ratio are all strings. Units and formatting
	 * travel with the text, and no arithmetic can be done on them without parsing first.
	 */
	private String ConstructionArea;// 建设面积
	private String LandArea;// 占地面积
	private String PropertyManagementFee;// 物业管理费
	private String ParkingSpace;// 停车位占比
	private String GreenRate;// 绿化率
	private String CubicRate;// 容积率
	private String Infrastructure;// 基础设施
	private String SideTraffic;// 便捷交通
	private String SideFacility;// 周边设施
	private String SideSchool;// 周边学校
	/**
	 * Free text held as given; nothing here splits the sales notes from the function notes.
	 */
	private String StatusMemo;// 销售及功能性备注
	private String PriceMemo;// 均价说明
	/**
	 * The three series share M_BasePrice as their element type, so they can be handled the same
	 * way. Each is null until set, and its setter keeps the caller's list rather than a copy.
	 */
	private List<M_BasePrice> RecentBasePrices;// 近期均价基准价格
	private List<M_BasePrice> DistrictBasePrices;// 区域近期价格对比
	private List<M_BasePrice> PlateBasePrices;// 板块近期价格对比
	/**
	 * Under JavaBeans rules, isSchool, isRail, isAccurate and isVilla name boolean properties
	 * called school, rail, accurate and villa, not the capitalised field names.
	 */
	private boolean IsSchool;// 是否有学校
	private boolean IsRail;// 是否有轨道
	private boolean IsAccurate;// 是否价格准确
	private boolean IsVilla;// 是否是别墅类型
	/**
	 * Month-on-month change as a double, matching the same field in M_Project.
	 */
	private double MoM;
	/**
	 * Stays false unless setFavourite(true) is called.
	 */
	private boolean IsFavourite;
	/**
	 * Holds a nested M_Result alongside the project data, and is null until set.
	 */
	private M_Result Result;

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

	/**
	 * Returns the stored list itself, so edits made through it change this bean's album.
	 */
	public List<M_Photo> getPhotos() {
		return Photos;
	}

	public void setPhotos(List<M_Photo> photos) {
		Photos = photos;
	}

	public int getProjectPrice() {
		return ProjectPrice;
	}

	public void setProjectPrice(int projectPrice) {
		ProjectPrice = projectPrice;
	}

	public M_LngLat getLngLat() {
		return LngLat;
	}

	public void setLngLat(M_LngLat lngLat) {
		LngLat = lngLat;
	}

	public int getDistance() {
		return Distance;
	}

	public void setDistance(int distance) {
		Distance = distance;
	}

	public String getCirclePosition() {
		return CirclePosition;
	}

	public void setCirclePosition(String circlePosition) {
		CirclePosition = circlePosition;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getPlate() {
		return Plate;
	}

	public void setPlate(String plate) {
		Plate = plate;
	}

	public String getCompletionYear() {
		return CompletionYear;
	}

	public void setCompletionYear(String completionYear) {
		CompletionYear = completionYear;
	}

	public String getProjectType() {
		return ProjectType;
	}

	public void setProjectType(String projectType) {
		ProjectType = projectType;
	}

	public String getEastTo() {
		return EastTo;
	}

	public void setEastTo(String eastTo) {
		EastTo = eastTo;
	}

	public String getSouthTo() {
		return SouthTo;
	}

	public void setSouthTo(String southTo) {
		SouthTo = southTo;
	}

	public String getWestTo() {
		return WestTo;
	}

	public void setWestTo(String westTo) {
		WestTo = westTo;
	}

	public String getNorthTo() {
		return NorthTo;
	}

	public void setNorthTo(String northTo) {
		NorthTo = northTo;
	}

	public int getProjectLevel() {
		return ProjectLevel;
	}

	public void setProjectLevel(int projectLevel) {
		ProjectLevel = projectLevel;
	}

	public String getDeveloper() {
		return Developer;
	}

	public void setDeveloper(String developer) {
		Developer = developer;
	}

	public String getPropertyManagement() {
		return PropertyManagement;
	}

	public void setPropertyManagement(String propertyManagement) {
		PropertyManagement = propertyManagement;
	}

	public String getConstructionArea() {
		return ConstructionArea;
	}

	public void setConstructionArea(String constructionArea) {
		ConstructionArea = constructionArea;
	}

	public String getLandArea() {
		return LandArea;
	}

	public void setLandArea(String landArea) {
		LandArea = landArea;
	}

	public String getPropertyManagementFee() {
		return PropertyManagementFee;
	}

	public void setPropertyManagementFee(String propertyManagementFee) {
		PropertyManagementFee = propertyManagementFee;
	}

	public String getParkingSpace() {
		return ParkingSpace;
	}

	public void setParkingSpace(String parkingSpace) {
		ParkingSpace = parkingSpace;
	}

	public String getGreenRate() {
		return GreenRate;
	}

	public void setGreenRate(String greenRate) {
		GreenRate = greenRate;
	}

	public String getCubicRate() {
		return CubicRate;
	}

	public void setCubicRate(String cubicRate) {
		CubicRate = cubicRate;
	}

	public String getInfrastructure() {
		return Infrastructure;
	}

	public void setInfrastructure(String infrastructure) {
		Infrastructure = infrastructure;
	}

	public String getSideTraffic() {
		return SideTraffic;
	}

	public void setSideTraffic(String sideTraffic) {
		SideTraffic = sideTraffic;
	}

	public String getSideFacility() {
		return SideFacility;
	}

	public void setSideFacility(String sideFacility) {
		SideFacility = sideFacility;
	}

	public String getSideSchool() {
		return SideSchool;
	}

	public void setSideSchool(String sideSchool) {
		SideSchool = sideSchool;
	}

	public String getStatusMemo() {
		return StatusMemo;
	}

	public void setStatusMemo(String statusMemo) {
		StatusMemo = statusMemo;
	}

	public String getPriceMemo() {
		return PriceMemo;
	}

	public void setPriceMemo(String priceMemo) {
		PriceMemo = priceMemo;
	}

	public List<M_BasePrice> getRecentBasePrices() {
		return RecentBasePrices;
	}

	public void setRecentBasePrices(List<M_BasePrice> recentBasePrices) {
		RecentBasePrices = recentBasePrices;
	}

	public List<M_BasePrice> getDistrictBasePrices() {
		return DistrictBasePrices;
	}

	public void setDistrictBasePrices(List<M_BasePrice> districtBasePrices) {
		DistrictBasePrices = districtBasePrices;
	}

	public List<M_BasePrice> getPlateBasePrices() {
		return PlateBasePrices;
	}

	public void setPlateBasePrices(List<M_BasePrice> plateBasePrices) {
		PlateBasePrices = plateBasePrices;
	}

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

	public boolean isAccurate() {
		return IsAccurate;
	}

	public void setAccurate(boolean isAccurate) {
		IsAccurate = isAccurate;
	}

	public boolean isVilla() {
		return IsVilla;
	}

	public void setVilla(boolean isVilla) {
		IsVilla = isVilla;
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
