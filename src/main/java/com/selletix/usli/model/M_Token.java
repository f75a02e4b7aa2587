/*
 * Carries a user's session token data: the user id, a machine code, cookie and form token strings,
 * an expiry value and a creation time, all as settable bean properties.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 定义Token类
 */
public class M_Token implements Serializable {
	private static final long serialVersionUID = 1L;

	private int UserID;// 用户Id

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getMachineCode() {
		return MachineCode;
	}

	public void setMachineCode(String machineCode) {
		MachineCode = machineCode;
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

	public int getExpires() {
		return Expires;
	}

	public void setExpires(int expires) {
		Expires = expires;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	private String MachineCode;

	private String CookieToken;

	private String FormToken;

	/**
	 * Expiry is a bare int that defaults to 0 when never set; nothing here compares it with
	 * CreateTime.
	 */
	private int Expires;

	/**
	 * Creation time is kept as text, so any parsing or time comparison is left to callers.
	 */
	private String CreateTime;
}
