/*
 * Summarises one house unit: a unique text id alongside a numeric id, address, door number,
 * layout, floor count, completion year, reference price and an attached result object. Fields are
 * plain serializable state with no checks between them.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义房屋类
 */
public class M_Unit implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This text identifier and the int UnitID are set independently; nothing here keeps them
	 * consistent.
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

	public String getHouseType() {
		return HouseType;
	}

	public void setHouseType(String houseType) {
		HouseType = houseType;
	}

	public int getTotalFloor() {
		return TotalFloor;
	}

	public void setTotalFloor(int totalFloor) {
		TotalFloor = totalFloor;
	}

	public int getCompletionYear() {
		return CompletionYear;
	}

	public void setCompletionYear(int completionYear) {
		CompletionYear = completionYear;
	}

	public int getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		UnitPrice = unitPrice;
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

	private int UnitID;// 房屋ID

	private String Address;// 房屋地址

	private String UnitNo;// 门牌号

	private String HouseType;// 户型

	private int TotalFloor;// 总层数

	private int CompletionYear;// 竣工时间

	/**
	 * Reference price is a whole-number int, so fractional prices cannot be held; it is 0 until
	 * set.
	 */
	private int UnitPrice;// 参考价

	private M_Result Result;// 返回重要结果

}
