// Stand-in for Google Mobile Ads (not served by any reachable registry).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(String message) {
		super(message);
	}
}
