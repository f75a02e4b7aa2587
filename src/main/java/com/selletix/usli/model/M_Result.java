/*
 * Generic server reply read through isSuccess, getMsg and getErrorMsg. Msg and ErrorMsg have
 * setters so a caller can replace the server text, as GetEorderListAsyncTask does for token
 * errors.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 服务端返回结果：是否成功、提示信息、错误信息
 */
public class M_Result implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean IsSuccess;
	private String Msg;
	private String ErrorMsg;

	public boolean isSuccess() {
		return IsSuccess;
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
}
