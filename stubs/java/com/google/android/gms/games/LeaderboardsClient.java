// Stand-in for Google Play Games' com.google.android.gms.games.LeaderboardsClient: each player's best score
// per leaderboard ({"<id>":score}) kept in memory; the leaderboards screen's intent carries them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Only a higher score replaces the stored one, whereas a Play Games leaderboard can be set so that
 * lower scores are better.
 */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    private static final Map<String, JSONObject> players = new HashMap<>();

    private final JSONObject bestScores;

    LeaderboardsClient(String playerId) {
        synchronized (players) {
            bestScores = players.computeIfAbsent(playerId, id -> new JSONObject());
        }
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (bestScores) {
            try {
                if (!bestScores.has(leaderboardId) || bestScores.getLong(leaderboardId) < score) {
                    bestScores.put(leaderboardId, score);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        TaskCompletionSource<Intent> source = new TaskCompletionSource<>();
        synchronized (bestScores) {
            source.setResult(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra("leaderboards", bestScores.toString()));
        }
        return source.getTask();
    }
}
