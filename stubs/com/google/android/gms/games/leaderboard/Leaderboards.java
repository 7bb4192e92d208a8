// Stand-in for Google Play Games' leaderboards: the player's all-time best score per leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	public interface LoadPlayerScoreResult {
		LeaderboardScore getScore();
	}

	public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
		bestScores.merge(leaderboardId, score, Math::max);
	}

	/**
	 * Span and collection are ignored here, unlike Play Games, which returns the player's score
	 * for that time span and collection.
	 */
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection) {
		final Long best = bestScores.get(leaderboardId);
		return new PendingResult<LoadPlayerScoreResult>(() -> best == null ? null : new LeaderboardScore(best));
	}

	public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
	}
}
