// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption); not the real SDK.
// Only the option LocationActivity sets; LocationClient always looks up the address.
package com.baidu.location;

public class LocationClientOption {

	/** 是否需要地址信息（城市、省份） */
	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
