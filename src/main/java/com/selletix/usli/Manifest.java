/*
 * Permission names kept as string constants, so other code can reference them without repeating
 * the literals.
 */
package com.selletix.usli;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
			
		public static final String JPUSH_MESSAGE="com.selletix.usli.permission.JPUSH_MESSAGE";			
		
	}
}
