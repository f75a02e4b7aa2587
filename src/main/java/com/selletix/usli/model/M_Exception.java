/*
 * Server exception body; Gson fills ExceptionMessage by matching the JSON key to the field name.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 服务端异常信息（Web API 的异常返回）
 */
public class M_Exception implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ExceptionMessage;

	public String getExceptionMessage() {
		return ExceptionMessage;
	}
}
