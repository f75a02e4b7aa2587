/*
 * Holds one appraisal record as plain fields, each with a getter and setter, with no logic,
 * validation or parsing. Every value except AppraisalId is a String, so prices, areas, floors,
 * years and dates come in and go out as text, and any numeric or date handling is left to the
 * caller. It implements Serializable, so a whole record can be written and read with Java object
 * serialization.
 */
package com.selletix.usli.model;

import java.io.Serializable;

public class CallBackAppraisalView implements Serializable{
	/**
	 * The id is fixed at 1, so instances serialized before a field change still deserialize. Added
	 * fields come back as null or 0, and removed ones are ignored, but changing a field's type
	 * breaks reading older data.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These fields keep capitalised names, so their setters assign them without this; each
	 * parameter name differs from its field only in case.
	 */
	private String   Address;
	private String   AmountInWords;
	private String   ApplyUser;
	/**
	 * The only numeric field; it reads 0 until setAppraisalId is called, while every String field
	 * starts as null.
	 */
	private int   AppraisalId;
	private String   CirclePositionName;
	private String   CompanyName;
	private String   CompletionYear;
	private String   ConstructionArea;
	private String   EnquiryDate;
	private String   Floor;
	private String   GuidNumber;
	private String   HouseLocation;
	private String   HouseStructName;
	private String   HouseTypeName;
	private String   Location;
	private String   LocationDetail;
	private String   OperID;
	private String   OrderNo;
	private String   PlateName;
	private String   PrintDate;
	private String   PrintNumber;
	private String   ProjectName;
	private String   PublishDate;
	private String   SearchLocationDetail;
	private String   SpecialCondition;
	private String   TenementDescribe;
	private String   TotalFloor;
	/**
	 * Prices, like ConstructionArea, are stored as text, so no rounding or number formatting
	 * happens here, and an empty or malformed value is kept exactly as given.
	 */
	private String   TotalPrice;
	private String   TowardsName;
	private String   UnitNo;
	private String   UnitPrice;
	private String   UserDesc;
	private String   UserName;
	/**
	 * districtName, unitAddress, jsonValue and isSignet start lower-case, so their setters need
	 * this to tell the field from the parameter of the same name.
	 */
	private String   districtName;
	private String   unitAddress;
	private String   AddUnderGroundArea;
	/**
	 * Kept as one string; nothing in this class reads or parses its contents.
	 */
	private String   jsonValue;
	/**
	 * A String rather than a boolean, so callers must compare its text themselves.
	 */
	private String   isSignet;
	
	
	/**
	 * Getters return the stored value as is, including null for String fields never set.
	 */
	public int getAppraisalId() {
		return AppraisalId;
	}
	public void setAppraisalId(int appraisalId) {
		AppraisalId = appraisalId;
	}
	public String getOrderNo() {
		return OrderNo;
	}
	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}
	public String getPrintNumber() {
		return PrintNumber;
	}
	public void setPrintNumber(String printNumber) {
		PrintNumber = printNumber;
	}
	public String getGuidNumber() {
		return GuidNumber;
	}
	public void setGuidNumber(String guidNumber) {
		GuidNumber = guidNumber;
	}
	public String getConstructionArea() {
		return ConstructionArea;
	}
	public void setConstructionArea(String constructionArea) {
		ConstructionArea = constructionArea;
	}
	public String getUserDesc() {
		return UserDesc;
	}
	public void setUserDesc(String userDesc) {
		UserDesc = userDesc;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getHouseLocation() {
		return HouseLocation;
	}
	public void setHouseLocation(String houseLocation) {
		HouseLocation = houseLocation;
	}
	public String getHouseTypeName() {
		return HouseTypeName;
	}
	public void setHouseTypeName(String houseTypeName) {
		HouseTypeName = houseTypeName;
	}
	public String getHouseStructName() {
		return HouseStructName;
	}
	public void setHouseStructName(String houseStructName) {
		HouseStructName = houseStructName;
	}
	public String getCirclePositionName() {
		return CirclePositionName;
	}
	public void setCirclePositionName(String circlePositionName) {
		CirclePositionName = circlePositionName;
	}
	public String getCompletionYear() {
		return CompletionYear;
	}
	public void setCompletionYear(String completionYear) {
		CompletionYear = completionYear;
	}
	public String getPlateName() {
		return PlateName;
	}
	public void setPlateName(String plateName) {
		PlateName = plateName;
	}
	public String getTowardsName() {
		return TowardsName;
	}
	public void setTowardsName(String towardsName) {
		TowardsName = towardsName;
	}
	public String getFloor() {
		return Floor;
	}
	public void setFloor(String floor) {
		Floor = floor;
	}
	public String getTotalFloor() {
		return TotalFloor;
	}
	public void setTotalFloor(String totalFloor) {
		TotalFloor = totalFloor;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getTenementDescribe() {
		return TenementDescribe;
	}
	public void setTenementDescribe(String tenementDescribe) {
		TenementDescribe = tenementDescribe;
	}
	public String getSpecialCondition() {
		return SpecialCondition;
	}
	public void setSpecialCondition(String specialCondition) {
		SpecialCondition = specialCondition;
	}
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}
	public String getEnquiryDate() {
		return EnquiryDate;
	}
	public void setEnquiryDate(String enquiryDate) {
		EnquiryDate = enquiryDate;
	}
	public String getAmountInWords() {
		return AmountInWords;
	}
	public void setAmountInWords(String amountInWords) {
		AmountInWords = amountInWords;
	}
	public String getApplyUser() {
		return ApplyUser;
	}
	public void setApplyUser(String applyUser) {
		ApplyUser = applyUser;
	}
	public String getLocationDetail() {
		return LocationDetail;
	}
	public void setLocationDetail(String locationDetail) {
		LocationDetail = locationDetail;
	}
	public String getSearchLocationDetail() {
		return SearchLocationDetail;
	}
	public void setSearchLocationDetail(String searchLocationDetail) {
		SearchLocationDetail = searchLocationDetail;
	}
	public String getPrintDate() {
		return PrintDate;
	}
	public void setPrintDate(String printDate) {
		PrintDate = printDate;
	}
	public String getJsonValue() {
		return jsonValue;
	}
	public void setJsonValue(String jsonValue) {
		this.jsonValue = jsonValue;
	}
	public String getOperID() {
		return OperID;
	}
	public void setOperID(String operID) {
		OperID = operID;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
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
	public String getUnitNo() {
		return UnitNo;
	}
	public void setUnitNo(String unitNo) {
		UnitNo = unitNo;
	}
	
	
	public String getUnitAddress() {
		return unitAddress;
	}
	public void setUnitAddress(String unitAddress) {
		this.unitAddress = unitAddress;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getAddUnderGroundArea() {
		return AddUnderGroundArea;
	}
	public void setAddUnderGroundArea(String addUnderGroundArea) {
		AddUnderGroundArea = addUnderGroundArea;
	}
	public String getIsSignet() {
		return isSignet;
	}
	public void setIsSignet(String isSignet) {
		this.isSignet = isSignet;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		// Static, so it returns the class-wide serialization constant rather than anything from a
		// particular record.
		return serialVersionUID;
	}
	
}
