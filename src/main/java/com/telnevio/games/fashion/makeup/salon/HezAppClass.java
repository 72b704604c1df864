/*
 * Adds Heyzap ad calls to the activity: initHeyzap starts the SDK with this activity, and
 * showHeyzapInterstitial displays an interstitial over it.
 */
package com.telnevio.games.fashion.makeup.salon;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

public class HezAppClass extends AppActivity {
	public void initHeyzap() {
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
	}

	public void showHeyzapInterstitial() {

		InterstitialAd.display(this);
	}
}
