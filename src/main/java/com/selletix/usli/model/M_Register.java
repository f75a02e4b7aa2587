/*
 * Registration result; it declares nothing beyond M_User except its serial version.
 */
package com.selletix.usli.model;

/**
 * 注册结果
 */
public class M_Register extends M_User {
	private static final long serialVersionUID = 1L;
}
