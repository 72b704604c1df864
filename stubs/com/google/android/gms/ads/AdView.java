package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdMob service's banner: an empty view at least 50 dp high whose ad loads at
 * once. The load is reported after the view is attached and laid out.
 */
public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Here loading never fetches anything and always reports success, unlike AdMob, where loads
	 * can fail.
	 */
	public void loadAd(AdRequest request) {
		post(new Runnable() {

			@Override
			public void run() {
				adListener.onAdLoaded();
			}
		});
	}
}
