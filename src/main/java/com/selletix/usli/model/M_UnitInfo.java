/*
 * Holds the detailed view of one house unit: identifiers, the owning project, address and price,
 * indoor photos, recent base prices, building attributes and a status code with its note. Most
 * building attributes, including floor count and completion date, are kept as strings, while ids,
 * price and status are ints. Setters store the given references directly, so the photo and price
 * lists are shared with whoever passed them in.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * 定义房屋类
 */
public class M_UnitInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The unit id exists both as this string and as the int UnitID; they are independent fields,
	 * and either can be set without the other.
	 */
	private String GUID;// 房屋唯一识别号

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String guid) {
		GUID = guid;
	}

	public int getUnitID() {
		return UnitID;
	}

	public void setUnitID(int unitID) {
		UnitID = unitID;
	}

	/**
	 * Returns the stored project object itself rather than a copy, so changes made through it
	 * affect this unit's view.
	 */
	public M_ProjectInfo getProject() {
		return Project;
	}

	public void setProject(M_ProjectInfo project) {
		Project = project;
	}

	public String getUnitNo() {
		return UnitNo;
	}

	public void setUnitNo(String unitNo) {
		UnitNo = unitNo;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		UnitPrice = unitPrice;
	}

	public List<M_Photo> getPhotos() {
		return Photos;
	}

	/**
	 * The list passed in is kept as is, null included, so callers iterating it must handle null.
	 */
	public void setPhotos(List<M_Photo> photos) {
		Photos = photos;
	}

	public List<M_BasePrice> getRecentBasePrices() {
		return RecentBasePrices;
	}

	public void setRecentBasePrices(List<M_BasePrice> recentBasePrices) {
		RecentBasePrices = recentBasePrices;
	}

	public String getHouseType() {
		return HouseType;
	}

	public void setHouseType(String houseType) {
		HouseType = houseType;
	}

	public String getHouseStructure() {
		return HouseStructure;
	}

	public void setHouseStructure(String houseStructure) {
		HouseStructure = houseStructure;
	}

	public String getExternalWall() {
		return ExternalWall;
	}

	public void setExternalWall(String externalWall) {
		ExternalWall = externalWall;
	}

	public String getConstructureShape() {
		return ConstructureShape;
	}

	public void setConstructureShape(String constructureShape) {
		ConstructureShape = constructureShape;
	}

	public String getUnitTowards() {
		return UnitTowards;
	}

	public void setUnitTowards(String unitTowards) {
		UnitTowards = unitTowards;
	}

	public String getTotalFloor() {
		return TotalFloor;
	}

	public void setTotalFloor(String totalFloor) {
		TotalFloor = totalFloor;
	}

	public String getFloorHouseholds() {
		return FloorHouseholds;
	}

	public void setFloorHouseholds(String floorHouseholds) {
		FloorHouseholds = floorHouseholds;
	}

	public String getExternalWalls() {
		return ExternalWalls;
	}

	public void setExternalWalls(String externalWalls) {
		ExternalWalls = externalWalls;
	}

	public String getIntelligenceFacilities() {
		return IntelligenceFacilities;
	}

	public void setIntelligenceFacilities(String intelligenceFacilities) {
		IntelligenceFacilities = intelligenceFacilities;
	}

	public String getCompletionDate() {
		return CompletionDate;
	}

	public void setCompletionDate(String completionDate) {
		CompletionDate = completionDate;
	}

	public String getDecorationStandard() {
		return DecorationStandard;
	}

	public void setDecorationStandard(String decorationStandard) {
		DecorationStandard = decorationStandard;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getStatusMemo() {
		return StatusMemo;
	}

	public void setStatusMemo(String statusMemo) {
		StatusMemo = statusMemo;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private int UnitID;// 房屋ID

	private M_ProjectInfo Project;// 所属楼盘

	private String UnitNo;// 门牌号

	private String Address;// 房屋地址

	private int UnitPrice;// 参考价

	private List<M_Photo> Photos;// 室内图

	private List<M_BasePrice> RecentBasePrices;// 基础单价

	private String HouseType;// 户型

	private String HouseStructure;// 户型结构

	private String ExternalWall;// 外墙

	private String ConstructureShape;// 建筑形式

	private String UnitTowards;// 朝向

	/**
	 * Floor count is text here, so arithmetic needs a parse first, and a non-numeric value fails
	 * at that parse rather than here.
	 */
	private String TotalFloor;// 总层数

	private String FloorHouseholds;// 每层户数

	/**
	 * Separate from ExternalWall despite the similar name: this field is noted as exterior wall
	 * area, and each has its own getter and setter.
	 */
	private String ExternalWalls;// 外墙面积

	private String IntelligenceFacilities;// 智能设施

	private String CompletionDate;// 竣工时间

	private String DecorationStandard;// 装修标准

	/**
	 * Status code is an int that defaults to 0, with StatusMemo carrying its text explanation; no
	 * mapping of codes is defined here.
	 */
	private int Status;// 状态

	private String StatusMemo;// 状态说明

}
