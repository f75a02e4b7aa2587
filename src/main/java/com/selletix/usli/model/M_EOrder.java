/*
 * Carries the customer and property details for one appraisal request as a serializable bean. Each
 * field is read and written only through its own getter and setter, with no validation and no
 * derived values.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * APP客户在开始估价时需创建估价，包含在估价时需要的客户相关信息
 */
public class M_EOrder implements Serializable {

	/**
	 * Fixed at 1L. Both static accessors near the end of the class return this same value.
	 */
	private static final long serialVersionUID = 1L;

	private int AppraisalID;// 估价委托书ID
	private int UserID;// 委托用户ID
	private String CustomerName;// 客户名称
	private String LinkPhone;// 客户联系电话
	private String Address;// 物业地址
	private String LendApplyer;// 借款申请人
	/**
	 * The setter takes any int, so keeping the flag to 0 or 1 is left to the caller. An instance
	 * that was never set reads 0.
	 */
	private int HasInquiryList;// 是否有询价函 0：无，1：有
	private String Memo;// 备注

	private String Connector;// 联系人
	private String Fax;// 传真
	private String LendBank;// 委托行
	/**
	 * Both amounts are kept as text and pass through unchanged. Nothing here parses them or checks
	 * that a value such as "120.5" is numeric.
	 */
	private String TotalPrice;// 物业总价(万元)
	private String AppraisalCost;// 估价费(万元)

	/**
	 * Null until setUploadImgList is called.
	 */
	private List<M_UploadImg> UploadImgList;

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

	public List<M_UploadImg> getUploadImgList() {
		return UploadImgList;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up through
	 * getUploadImgList.
	 */
	public void setUploadImgList(List<M_UploadImg> uploadImgList) {
		UploadImgList = uploadImgList;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
