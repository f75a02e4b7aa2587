/*
 * Holds one feedback or appeal submission tied to an appraisal ID, with text, a requested price
 * and images. Fields are set and read only through plain accessors, with no checks.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * APP客户或员工反馈意见或对估价结果进行申诉时的反馈内容实体类
 */
public class M_Feedback implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Any int is accepted, and values other than the listed ones are not rejected here.
	 */
	private int Type;// 反馈类型 0：价格反馈，1：评估意见反馈
	private int AppraisalID;// 估价委托书ID
	/**
	 * Stored as an int, so only whole-number prices can be carried.
	 */
	private int PriceContent;// 期望估价结果
	private String Content;// 反馈内容
	private List<M_UploadImg> UploadImgList;// 图片

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getAppraisalID() {
		return AppraisalID;
	}

	public void setAppraisalID(int appraisalID) {
		AppraisalID = appraisalID;
	}

	public int getPriceContent() {
		return PriceContent;
	}

	public void setPriceContent(int priceContent) {
		PriceContent = priceContent;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public List<M_UploadImg> getUploadImgList() {
		return UploadImgList;
	}

	public void setUploadImgList(List<M_UploadImg> uploadImgList) {
		UploadImgList = uploadImgList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
