/*
 * One named chart series whose Data is a list of Double values.
 */
package com.selletix.usli.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图表数据系列
 */
public class M_Series implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Name;
	private List<Double> Data;
}
