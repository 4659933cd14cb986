// Stand-in for Google Analytics (not served by any reachable registry): the app only declares it.
package com.google.android.gms.analytics;

public class Tracker {
}
