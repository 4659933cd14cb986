package com.cydetro;

public class CommonUtilities {

	// The last location fix that reached MainActivity.location_changed.
	public static String last_lat;
	public static String last_long;
}
