// Stand-in for Google Mobile Ads' reward of a rewarded video.
package com.google.android.gms.ads.reward;

public class RewardItem {
	private final String reward;

	public RewardItem(String type, int amount) {
		reward = amount + " " + type;
	}

	@Override
	public String toString() {
		return reward;
	}
}
