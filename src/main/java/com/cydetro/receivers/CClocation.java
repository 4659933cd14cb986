package com.cydetro.receivers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.cydetro.MainActivity;

// Reads the device's location and hands each fix to MainActivity.location_changed.
public class CClocation {

	private static Context context;
	private static MainActivity activity;

	private static final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			activity.location_changed(location);
		}
	};

	public static void setContext(Context c, MainActivity a) {
		context = c;
		activity = a;
	}

	// Hands on the last known fix at once, then each new one as it comes.
	public static void getLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (!lm.isProviderEnabled(provider)) {
				continue;
			}
			Location fix = lm.getLastKnownLocation(provider);
			if (fix != null && (last == null || fix.getTime() > last.getTime())) {
				last = fix;
			}
			lm.requestLocationUpdates(provider, 0, 0, listener);
		}
		if (last != null) {
			activity.location_changed(last);
		}
	}
}
