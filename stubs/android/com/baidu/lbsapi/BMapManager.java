// Stand-in for the Baidu panorama SDK's BMapManager (engine manager): there is no key check here,
// so init always succeeds.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
