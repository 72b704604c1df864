package com.heyzap.sdk.ads;

import android.app.Activity;

/**
 * Stand-in for the Heyzap ad service: start remembers the publisher id it was started with.
 */
public class HeyzapAds {
	public static String publisherId;

	public static void start(String publisherId, Activity activity) {
		// Here start only stores the id, unlike Heyzap, which starts its SDK.
		HeyzapAds.publisherId = publisherId;
	}
}
