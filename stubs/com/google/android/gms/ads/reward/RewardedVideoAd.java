// Stand-in for Google Mobile Ads' rewarded video: requests fill at once; a shown video is watched and rewarded.
package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest adRequest) {
		Log.d("RewardedVideoAd", "loadAd");
		loaded = true;
		listener.onRewardedVideoAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		// Rewards at once, not after the video.
		listener.onRewarded(new RewardItem("revive", 1));
		listener.onRewardedVideoAdClosed();
	}
}
