package com.pridetra;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pridetra.ext.GooglePlayGameServices;
import com.pridetra.ext.GoogleServices;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GoogleTest extends AppTest {

    static void signOutThenSignIn(int command, long delay) {
        AppMainUI activity = launch();
        activity.mGoogleServices = spy(activity.mGoogleServices);
        send(command);
        verify(activity.mGoogleServices).signOut();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 1));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(command == 11 ? -1 : GoogleServices.RC_SIGN_IN, signIn == null ? -1 : signIn.requestCode);
    }

    @Test
    public void accountCommands() {
        signOutThenSignIn(10, 1500);
        signOutThenSignIn(12, 500);
        signOutThenSignIn(11, 5000);
    }

    @Test
    public void playGamesCommands() {
        AppMainUI activity = launch();
        send(7000);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.intent.getAction());
        assertEquals(GooglePlayGameServices.RC_LEADERBOARD_UI, screen.requestCode);
        send(7001);
        screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(GooglePlayGameServices.RC_ACHIEVEMENT_UI, screen.requestCode);

        send(7002, "a1");
        send(7002, "");
        send(7003, "a2");
        send(7003, "a3", "1");
        send(7004, "a4");
        send(7005, "l1", "42");
        send(7005, "l1", "4x2");
        assertEquals(List.of("unlock a1", "unlock a3", "increment a4 1", "submitScore l1 42"), logs("PlayGames"));
    }
}
