/*
 * Tests the account and Play Games commands. The sign-out commands are checked on a spied
 * GoogleServices, and the following sign-in is timed on Robolectric's paused main looper. The Play
 * Games commands are checked through the screens they start and the PlayGames log lines they
 * produce.
 */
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

    /** Sends the command, which signs out at once; returns the activity. */
    static AppMainUI signOut(int command) {
        AppMainUI activity = launch();
        // The spy wraps the existing object, so signOut really runs and is also recorded; it must
        // be in place before send.
        activity.mGoogleServices = spy(activity.mGoogleServices);
        send(command);
        verify(activity.mGoogleServices).signOut();
        return activity;
    }

    /**
     * For command 10 with 1500, no sign-in has started at 1499 ms and one starts at 1500 ms.
     */
    static void assertSignInAfter(int command, long delay) {
        AppMainUI activity = signOut(command);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 1));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(GoogleServices.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void accountCommands() {
        assertSignInAfter(10, 1500);
        assertSignInAfter(12, 500);
        // Command 11 only signs out; five seconds later no sign-in has started.
        AppMainUI activity = signOut(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void playGamesCommands() {
        AppMainUI activity = launch();
        // Each screen must start with its own action and request code.
        send(7000);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.intent.getAction());
        assertEquals(GooglePlayGameServices.RC_LEADERBOARD_UI, screen.requestCode);
        send(7001);
        screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(GooglePlayGameServices.RC_ACHIEVEMENT_UI, screen.requestCode);

        // Only well-formed commands produce log lines: an empty id and a 7003 with one argument
        // log nothing. A 7003 with a second argument unlocks, and a non-numeric score logs a
        // NumberFormatException through NativeHelper.
        send(7002, "a1");
        send(7002, "");
        send(7003, "a2");
        send(7003, "a3", "1");
        send(7004, "a4");
        send(7005, "l1", "42");
        send(7005, "l1", "4x2");
        assertEquals(List.of("unlock a1", "unlock a3", "increment a4 1", "submitScore l1 42"), logs("PlayGames"));
        assertTrue(logs("NativeHelper").get(logs("NativeHelper").size() - 1).contains("NumberFormatException"));
    }
}
