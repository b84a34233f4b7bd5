/*
 * Wraps the Play Games client for one activity, which init stores and must receive before any
 * other call. The two show methods first pass through signIn, which uses the stored sign-in if
 * there is one and otherwise asks the player. Only on success does the screen start, with a
 * request code that handleActivityResult later recognises. Unlocking, incrementing and submitting
 * scores call the clients directly and do not sign in first.
 */
package com.pridetra.ext;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.Task;

/**
 * Play Games: leaderboards, achievements and scores, signing the player in first where needed.
 */
public class GooglePlayGameServices {
    /**
     * Request codes passed to startActivityForResult, so that handleActivityResult can tell these
     * screens' results from others.
     */
    public static final int RC_LEADERBOARD_UI = 9004;
    public static final int RC_ACHIEVEMENT_UI = 9003;

    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
        PlayGamesSdk.initialize(activity);
    }

    public void signInAndShowLeaderboard() {
        signIn(() -> show(PlayGames.getLeaderboardsClient(activity).getAllLeaderboardsIntent(), RC_LEADERBOARD_UI));
    }

    public void signInAndShowAchievements() {
        signIn(() -> show(PlayGames.getAchievementsClient(activity).getAchievementsIntent(), RC_ACHIEVEMENT_UI));
    }

    public void unlockAchievement(String achievementId) {
        PlayGames.getAchievementsClient(activity).unlock(achievementId);
    }

    public void incrementAchievement(String achievementId) {
        // Each call raises the achievement by exactly one step.
        PlayGames.getAchievementsClient(activity).increment(achievementId, 1);
    }

    public void submitScore(String leaderboardId, int score) {
        PlayGames.getLeaderboardsClient(activity).submitScore(leaderboardId, score);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims the result of either screen whatever its result code or data, so the caller can
        // stop dispatching it.
        return requestCode == RC_LEADERBOARD_UI || requestCode == RC_ACHIEVEMENT_UI;
    }

    private void signIn(Runnable then) {
        GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        // An authenticated check result is passed through unchanged, so the interactive signIn
        // runs only when the player is not yet signed in; then runs only if the final result is
        // authenticated.
        client.isAuthenticated()
                .continueWithTask(task -> task.getResult().isAuthenticated() ? task : client.signIn())
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                        then.run();
                    } else {
                        NativeHelper.log("Play Games sign-in failed");
                    }
                });
    }

    private void show(Task<Intent> intent, int requestCode) {
        // The screen starts only once the intent task succeeds; a failure goes to NativeHelper's
        // Throwable overload.
        intent.addOnSuccessListener(i -> activity.startActivityForResult(i, requestCode))
                .addOnFailureListener(NativeHelper::log);
    }
}
