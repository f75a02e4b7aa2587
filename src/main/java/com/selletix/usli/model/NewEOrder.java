/*
 * Collects the fields of one appraisal order as a serializable bean: ids for the appraisal and the
 * user, customer and contact details, lending bank and applicant, prices, an address, an
 * inquiry-list indicator, a memo and file ids.
 */
package com.selletix.usli.model;

import java.io.Serializable;

public class NewEOrder implements Serializable{
	private static final long serialVersionUID = 1L;

	
	/**
	 * Both ids are ints that default to 0, so an order whose AppraisalID was never set reads as id
	 * 0.
	 */
	private int AppraisalID;
	private int UserID;
	private String CustomerName;
	private String Connector;
	private String Fax;
	private String LendBank;
	private String LendApplyer;
	/**
	 * Total price and appraisal cost are kept as strings, so callers must parse them before doing
	 * arithmetic, and no format is enforced here.
	 */
	private String TotalPrice;
	private String AppraisalCost;
	private String LinkPhone;
	private String Address;
	/**
	 * An int rather than a boolean; no meaning of its values is defined in this class.
	 */
	private int HasInquiryList;
	private String Memo;
	/**
	 * All file ids sit in one string; how several are separated is not defined here.
	 */
	private String FileIDs;
	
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
