/*
 * Carries a user's profile and session data: id, description, mobile number, work type code, and
 * cookie and form tokens. It also holds a success flag, a message and an error text.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义用户类
 */
public class M_User implements Serializable {
	private static final long serialVersionUID = 1L;

	private int UserID;// 用户Id

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getUserDesc() {
		return UserDesc;
	}

	public void setUserDesc(String userDesc) {
		UserDesc = userDesc;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public String getCookieToken() {
		return CookieToken;
	}

	public void setCookieToken(String cookieToken) {
		CookieToken = cookieToken;
	}

	public String getFormToken() {
		return FormToken;
	}

	public void setFormToken(String formToken) {
		FormToken = formToken;
	}

	/**
	 * Following bean naming, the boolean field IsSuccess is exposed as property success through
	 * isSuccess and setSuccess.
	 */
	public boolean isSuccess() {
		return IsSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private String UserDesc;// 用户描述

	private String Mobile;// 手机号码

	/**
	 * Work type is an int code; its values are not defined in this class.
	 */
	private int UserType;// 用户工作性质信息

	private String CookieToken;

	private String FormToken;

	/**
	 * Defaults to false, so an object never marked successful reads as a failure.
	 */
	private boolean IsSuccess;

	private String Msg;

	private String ErrorMsg;// 错误信息

}
