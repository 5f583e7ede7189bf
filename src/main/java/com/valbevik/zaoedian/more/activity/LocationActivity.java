/*
 * A base activity for a one-shot location fix. A subclass calls startLocation, which builds a
 * client that asks for address details and starts it. The client reports to onReceiveLocation,
 * which stops it and sets isLocation. onDestroy stops any client still running.
 */
package com.valbevik.zaoedian.more.activity;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valbevik.utils.StringUtil;

/**
 * 百度定位：startLocation 发起一次定位，结果在 onReceiveLocation 中返回（主线程），
 * isLocation 表示是否得到有效的定位（含城市）
 */
public class LocationActivity extends Activity implements BDLocationListener {

	protected boolean isLocation = false;
	private LocationClient mLocationClient;

	/**
	 * 开始定位
	 */
	public void startLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping on the first callback makes each startLocation a single request. Every report
		// overwrites isLocation, so a failed fix after a good one sets it back to false.
		mLocationClient.stop();
		int type = location.getLocType();
		isLocation = (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation)
				&& !StringUtil.isEmpty(location.getCity());
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
