// Stand-in for Google Play Games' achievements: an unlock is only logged.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
	public void unlock(GoogleApiClient apiClient, String id) {
		Log.d("Achievements", "unlock " + id);
	}

	public Intent getAchievementsIntent(GoogleApiClient apiClient) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
