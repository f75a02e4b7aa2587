/*
 * User profile that adds user name, email and company name to M_User, each exposed only through a
 * getter.
 */
package com.selletix.usli.model;

/**
 * 用户信息
 */
public class M_UserInfo extends M_User {
	private static final long serialVersionUID = 1L;

	private String UserName;
	private String Email;
	private String CompanyName;

	public String getUserName() {
		return UserName;
	}

	public String getEmail() {
		return Email;
	}

	public String getCompanyName() {
		return CompanyName;
	}
}
