// Stand-in for Google Mobile Ads' banner: requests fill at once; a tap leaves the app as an ad click does.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setOnClickListener(v -> {
			adListener.onAdOpened();
			adListener.onAdLeftApplication();
		});
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		Log.d("AdView", "loadAd");
		// Synchronous here; the SDK reports a load later.
		adListener.onAdLoaded();
	}

	public void pause() {
		Log.d("AdView", "pause");
	}

	public void resume() {
		Log.d("AdView", "resume");
	}

	public void destroy() {
		Log.d("AdView", "destroy");
	}
}
