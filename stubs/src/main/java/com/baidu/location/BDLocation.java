// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation); not the real SDK.
// A fix as LocationClient reports it; getLocType() tells whether it is valid.
package com.baidu.location;

public class BDLocation {

	/** GPS 定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 无法获取有效定位依据，定位失败 */
	public static final int TypeCriteriaException = 62;
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;

	/**
	 * Only three of the SDK's location types ever occur here.
	 */
	int locType = TypeCriteriaException;
	String city;
	String province;

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
