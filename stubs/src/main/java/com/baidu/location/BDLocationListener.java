// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener); not the real SDK.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
