/*
 * Bundles the user ID, appraisal ID, location text and applicant name sent with an inquiry-letter
 * request, as a serializable bean with plain accessors and no validation.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * APP客户提交询价函申请时的实体类
 */
public class M_Inquiry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both IDs are primitive ints, so an ID that was never set reads as 0 rather than null.
	 */
	private int UserID;
	private int AppraisalID;
	private String LocationDetail;// 位置详情
	private String ApplyUserName;// APP用户姓名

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

	public String getLocationDetail() {
		return LocationDetail;
	}

	public void setLocationDetail(String locationDetail) {
		LocationDetail = locationDetail;
	}

	public String getApplyUserName() {
		return ApplyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		ApplyUserName = applyUserName;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
