/*
 * Starts the engine activity and publishes itself as app_context. Each creation hands the bridge a
 * fresh NDKReciever, which replaces the previous one. Also offers an AdMob interstitial that loads
 * on demand.
 */
package com.telnevio.games.fashion.makeup.salon;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. app_context is set before anything touches AppsConsts, whose FB_TEXT
 * reads it.
 */
public class AppActivity extends Cocos2dxActivity {
	public static Context app_context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_context = this;
		AndroidNDKHelper.SetNDKReciever(new NDKReciever(this));
	}

	/**
	 * Loads an interstitial on the UI thread and shows it once it has loaded.
	 */
	public void AdMobInterstitial() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final InterstitialAd interstitial = new InterstitialAd(AppActivity.this);
				interstitial.setAdUnitId(AppsConsts.AD_MOB_INTERSTITIAL_ID);
				// show waits for onAdLoaded, so an ad that never loads is never shown. Each call
				// builds and loads a new InterstitialAd.
				interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						interstitial.show();
					}
				});
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
	}
}
