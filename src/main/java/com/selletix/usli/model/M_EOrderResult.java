/*
 * Entrustment-order list row that adds order number, date and status strings to M_EOrder;
 * GetEorderListAsyncTask builds lists of these with Gson.
 */
package com.selletix.usli.model;

/**
 * 委托单列表项
 */
public class M_EOrderResult extends M_EOrder {
	private static final long serialVersionUID = 1L;

	private String OrderNo;
	private String OrderDate;
	private String Status;

	public String getOrderNo() {
		return OrderNo;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public String getStatus() {
		return Status;
	}
}
