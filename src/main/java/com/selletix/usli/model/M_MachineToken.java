/*
 * Pairs a machine code string with an M_SHA1 object in one serializable bean. Both are stored and
 * returned by reference, without checks.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 以摘要算法保证传输数据完整性的校验Token实体类
 */
public class M_MachineToken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String MachineCode;// 产品序列号
	private M_SHA1 SHA1;// 摘要算法实体类

	public String getMachineCode() {
		return MachineCode;
	}

	public void setMachineCode(String machineCode) {
		MachineCode = machineCode;
	}

	public M_SHA1 getSHA1() {
		return SHA1;
	}

	public void setSHA1(M_SHA1 sHA1) {
		SHA1 = sHA1;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
