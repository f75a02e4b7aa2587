/*
 * Request signature data: signature, timestamp, nonce and app type, all held as strings.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 接口签名信息
 */
public class M_SHA1 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Signature;
	private String Timestamp;
	private String Nonce;
	private String AppType;
}
