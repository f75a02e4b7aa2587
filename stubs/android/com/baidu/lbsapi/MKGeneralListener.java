// Stand-in for the Baidu panorama SDK's MKGeneralListener: reports the key permission check.
package com.baidu.lbsapi;

public interface MKGeneralListener {
	void onGetPermissionState(int iError);
}
