package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob service's ad listener.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
