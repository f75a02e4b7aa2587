/*
 * Holds a saved draft of an appraisal request. It has the same customer, property, bank and price
 * details as the full order bean, but it points to attachments through one FileIDs string instead
 * of a list of image objects. Every field is a plain value, read and written through its own
 * accessor with no validation or conversion.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * APP客户在暂存估价时的内容实体类，附件以文件ID组表示
 */
public class M_NewEOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ints default to 0, so a draft whose IDs were never set carries 0 for both.
	 */
	private int AppraisalID;// 估价单ID
	private int UserID;// 委托用户ID
	private String CustomerName;// 客户名称
	private String Connector;// 联系人
	private String Fax;// 传真
	private String LendBank;// 委托行
	/**
	 * The amounts are strings and pass through unchanged. Nothing here checks that they are
	 * numeric.
	 */
	private String TotalPrice;// 物业总价(万元)
	private String AppraisalCost;// 估价费(万元)
	private String LinkPhone;// 客户联系电话
	private String Address;// 物业地址
	private String LendApplyer;// 借款申请人
	/**
	 * The setter does not restrict the value to 0 or 1.
	 */
	private int HasInquiryList;// 是否有询价函 0：无，1：有
	private String Memo;// 备注
	/**
	 * This is one string rather than a collection. How several IDs are packed into it is decided
	 * by the code that fills and reads it.
	 */
	private String FileIDs;// 附件ID组

	public int getAppraisalID() {
		return AppraisalID;
	}

	public void setAppraisalID(int appraisalID) {
		AppraisalID = appraisalID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getConnector() {
		return Connector;
	}

	public void setConnector(String connector) {
		Connector = connector;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getLendBank() {
		return LendBank;
	}

	public void setLendBank(String lendBank) {
		LendBank = lendBank;
	}

	public String getTotalPrice() {
		return TotalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}

	public String getAppraisalCost() {
		return AppraisalCost;
	}

	public void setAppraisalCost(String appraisalCost) {
		AppraisalCost = appraisalCost;
	}

	public String getLinkPhone() {
		return LinkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLendApplyer() {
		return LendApplyer;
	}

	public void setLendApplyer(String lendApplyer) {
		LendApplyer = lendApplyer;
	}

	public int getHasInquiryList() {
		return HasInquiryList;
	}

	public void setHasInquiryList(int hasInquiryList) {
		HasInquiryList = hasInquiryList;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getFileIDs() {
		return FileIDs;
	}

	public void setFileIDs(String fileIDs) {
		FileIDs = fileIDs;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
