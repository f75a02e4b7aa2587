/*
 * Price push settings for one user and one project (PGuid): a MinPrice to MaxPrice band, the
 * PresentPrice, whether pushing is on, and a PushType code. Every field has a plain getter and
 * setter with no validation, so a MinPrice above MaxPrice, or any PushType value, is kept exactly
 * as set. isPushStatus follows the boolean getter naming for PushStatus.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 项目价格推送设置
 */
public class M_PushInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int UserID;
	private String PGuid;
	private int MinPrice;
	private int MaxPrice;
	private int PresentPrice;
	private boolean PushStatus;
	private int PushType;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getPGuid() {
		return PGuid;
	}

	public void setPGuid(String pGuid) {
		PGuid = pGuid;
	}

	public int getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(int minPrice) {
		MinPrice = minPrice;
	}

	public int getMaxPrice() {
		return MaxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		MaxPrice = maxPrice;
	}

	public int getPresentPrice() {
		return PresentPrice;
	}

	public void setPresentPrice(int presentPrice) {
		PresentPrice = presentPrice;
	}

	public boolean isPushStatus() {
		return PushStatus;
	}

	public void setPushStatus(boolean pushStatus) {
		PushStatus = pushStatus;
	}

	public int getPushType() {
		return PushType;
	}

	public void setPushType(int pushType) {
		PushType = pushType;
	}
}
