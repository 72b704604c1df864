package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AdMob service's interstitial: it loads at once on the UI thread and shows a
 * plain dialog.
 */
public class InterstitialAd {
	private final Context context;
	private AdListener adListener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				adListener.onAdLoaded();
			}
		});
	}

	/**
	 * A plain AlertDialog here, where AdMob shows a full-screen ad.
	 */
	public void show() {
		new AlertDialog.Builder(context).setMessage("AdMob interstitial ad").show();
	}
}
