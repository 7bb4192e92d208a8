// Stand-in for Google Mobile Ads' interstitial: requests fill at once; a shown ad is closed straight away.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		Log.d("InterstitialAd", "loadAd");
		loaded = true;
		adListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		Log.d("InterstitialAd", "show");
		adListener.onAdOpened();
		loaded = false;
		// Closed at once, not by the user.
		adListener.onAdClosed();
	}
}
