// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient); not the real SDK.
// It asks Android's own LocationManager for the newest last known location of the enabled
// providers and Android's Geocoder for city (locality) and province (admin area); the app always
// asks for the address, so the option is not kept. start() delivers one result to the listener,
// posted on the main thread.
// With no location (or no permission) the result is a failed fix (TypeCriteriaException).
// Robolectric's ShadowGeocoder holds its addresses per Geocoder instance, so a test hands in the
// instance it has prepared with setGeocoderForTest; no app code calls that.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationClient {

	private Context context;
	private BDLocationListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());
	private static Geocoder testGeocoder;

	private Runnable locate = new Runnable() {
		@Override
		public void run() {
			listener.onReceiveLocation(getLocation());
		}
	};

	/** For tests only: the Geocoder to use instead of a new one (null = a new one). */
	public static void setGeocoderForTest(Geocoder geocoder) {
		testGeocoder = geocoder;
	}

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * Replaces any earlier listener, while the SDK keeps every registered listener and reports to
	 * each.
	 */
	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * One fix per call, whatever the options say; the SDK repeats fixes when its option sets a
	 * scan interval.
	 */
	public void start() {
		handler.post(locate);
	}

	public void stop() {
		handler.removeCallbacks(locate);
	}

	private BDLocation getLocation() {
		BDLocation bd = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限：定位失败
			return bd;
		}
		if (best == null) {
			return bd;
		}
		bd.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		try {
			Geocoder geocoder = testGeocoder != null ? testGeocoder : new Geocoder(context);
			List<Address> list = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				bd.city = list.get(0).getLocality();
				bd.province = list.get(0).getAdminArea();
			}
		} catch (IOException e) {
			// 地址解析失败：只有坐标，没有城市
		}
		return bd;
	}
}
