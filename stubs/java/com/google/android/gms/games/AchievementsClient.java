// Stand-in for Google Play Games' com.google.android.gms.games.AchievementsClient: each player's achievements
// ({"<id>":{"steps":n,"unlocked":true}}) kept in memory; the achievements screen's intent carries them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * increment only adds steps and never unlocks, whereas the SDK unlocks an incremental achievement
 * once its steps reach the total; steps here have no upper limit.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static final Map<String, JSONObject> players = new HashMap<>();

    private final JSONObject achievements;

    AchievementsClient(String playerId) {
        synchronized (players) {
            achievements = players.computeIfAbsent(playerId, id -> new JSONObject());
        }
    }

    public void unlock(String id) {
        synchronized (achievements) {
            try {
                achievement(id).put("unlocked", true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void increment(String id, int numSteps) {
        synchronized (achievements) {
            try {
                JSONObject achievement = achievement(id);
                achievement.put("steps", achievement.optInt("steps") + numSteps);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public Task<Intent> getAchievementsIntent() {
        TaskCompletionSource<Intent> source = new TaskCompletionSource<>();
        synchronized (achievements) {
            source.setResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra("achievements", achievements.toString()));
        }
        return source.getTask();
    }

    private JSONObject achievement(String id) throws JSONException {
        if (!achievements.has(id)) {
            achievements.put(id, new JSONObject().put("steps", 0).put("unlocked", false));
        }
        return achievements.getJSONObject(id);
    }
}
