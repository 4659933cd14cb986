package com.cydetro.networkinformation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	public static final String NONE = "NONE";

	private final Context context;

	public NetworkManager(Context context) {
		this.context = context;
	}

	// The type of the active network (WIFI, MOBILE, ...), or NONE when no network is connected.
	public String get_Current_Network_Type() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		return info.getTypeName();
	}
}
