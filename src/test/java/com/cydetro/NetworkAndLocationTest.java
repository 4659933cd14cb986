/*
 * Tests how MainActivity reacts to permission results and location fixes, fed in through
 * Robolectric shadows instead of real services. Request code 1 carries a phone-state result and
 * code 2 a location result. A granted phone-state result reads the network type into GlobalVars,
 * and each location fix reaches the page as a javascript: call to set_n_Location with latitude and
 * longitude joined by ^.
 */
package com.cydetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkAndLocationTest {

	private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
	/**
	 * Two entries each, so every results array lines up with LOCATION entry by entry.
	 */
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
	private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

	/**
	 * Stamped with the current time, so it is newer than any earlier fix when CClocation picks the
	 * latest last known location.
	 */
	private static Location fix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private static String pageUrl(MainActivity activity) {
		return shadowOf(MainActivityTest.page(activity)).getLastLoadedUrl();
	}

	@Test
	public void networkTypeIsReadAgainWhenPhoneStateIsGranted() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the name Android gives; the shadow leaves it unset
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Granting phone state makes the activity read the network type again, here WIFI from the
		// shadowed connectivity service.
		activity.onRequestPermissionsResult(1, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("WIFI", GlobalVars.network_type);

		// With no active network NetworkManager returns NONE.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.onRequestPermissionsResult(1, PHONE_STATE, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("NONE", GlobalVars.network_type);

		// A denial shows a toast, and network_type still reads NONE afterwards.
		activity.onRequestPermissionsResult(1, PHONE_STATE, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Reading phone state Denied", ShadowToast.getTextOfLatestToast());
		assertEquals("NONE", GlobalVars.network_type);
	}

	@Test
	public void locationFixesReachThePage() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		// Permission is granted first, so getlocation reads the location at once instead of asking
		// for it.
		shadowOf(activity.getApplication()).grantPermissions(LOCATION);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(52.52, 13.405));

		// The simulated fix is the last known one, so CClocation passes it on at once and the page
		// gets 52.52^13.405^ followed by further fields.
		MainActivityTest.bridge(activity).getlocation("");
		assertTrue(pageUrl(activity), pageUrl(activity).startsWith("javascript:set_n_Location(\"52.52^13.405^"));

		// A new fix goes to the registered listener; idling the main looper delivers it, and it
		// also updates CommonUtilities.last_lat.
		shadowOf(lm).simulateLocation(fix(48.85, 2.35));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pageUrl(activity), pageUrl(activity).startsWith("javascript:set_n_Location(\"48.85^2.35^"));
		assertEquals("48.85", CommonUtilities.last_lat);
	}

	@Test
	public void locationIsAskedForThenDeniedOrGranted() throws Exception {
		MainActivity activity = StartApp.launch(new Intent());
		MainActivityTest.bridge(activity).getlocation("");
		// Without the permission getlocation asks for it with request code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		activity.onRequestPermissionsResult(2, LOCATION, DENIED);
		assertEquals("Reading phone location Denied", ShadowToast.getTextOfLatestToast());
		// After a denial the page still shows its first URL, so no location call reached it.
		assertEquals("file:///android_asset/www/index.html", pageUrl(activity));

		shadowOf(activity.getApplication()).grantPermissions(LOCATION);
		LocationManager lm = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(40.71, -74.0));
		// A granted result starts CClocation, which hands on the simulated fix; the longitude
		// shows as -74.0, Java's form for that double.
		activity.onRequestPermissionsResult(2, LOCATION, GRANTED);
		assertTrue(pageUrl(activity), pageUrl(activity).startsWith("javascript:set_n_Location(\"40.71^-74.0^"));
	}
}
