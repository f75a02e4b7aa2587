// Stand-in for the Baidu map SDK's SDKInitializer: initialises nothing (the map stand-ins need no
// engine) and names the broadcast actions the SDK sends for key and network errors.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static final String SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	public static void initialize(Context context) {
	}
}
