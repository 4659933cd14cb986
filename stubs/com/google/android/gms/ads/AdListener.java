// Stand-in for Google Mobile Ads (not served by any reachable registry).
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
