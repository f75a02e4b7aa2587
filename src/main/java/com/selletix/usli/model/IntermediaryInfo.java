/*
 * Serializable model for intermediary info; it declares no fields beyond its serial version.
 */
package com.selletix.usli.model;

import java.io.Serializable;

/**
 * 中介信息
 */
public class IntermediaryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
