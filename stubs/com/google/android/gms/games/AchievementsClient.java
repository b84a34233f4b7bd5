// Stand-in for the Play Games Services client (not served here): a plain replacement for the calls
// that GooglePlayGameServices makes.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String achievementId) {
        Log.i("PlayGames", "unlock " + achievementId);
    }

    public void increment(String achievementId, int numSteps) {
        Log.i("PlayGames", "increment " + achievementId + " " + numSteps);
    }
}
