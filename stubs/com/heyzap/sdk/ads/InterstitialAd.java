package com.heyzap.sdk.ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the Heyzap service's interstitial: a plain dialog, shown once the service is
 * started.
 */
public class InterstitialAd {
	public static void display(Activity activity) {
		if (HeyzapAds.publisherId != null) {
			// A plain dialog stands in for Heyzap's fetched ad.
			new AlertDialog.Builder(activity).setMessage("Heyzap interstitial ad").show();
		}
	}
}
