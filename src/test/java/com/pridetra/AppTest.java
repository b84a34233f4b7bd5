/*
 * Shared Robolectric setup for the AppMainUI tests. launch runs the activity through its lifecycle
 * and drains the main looper, so startup work is complete. send posts a command the way the game
 * does and waits until it is handled. logs and text turn Logcat output and Bundles into plain
 * values that assertions can compare.
 */
package com.pridetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts AppMainUI as Android does and sends it the game's commands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static AppMainUI launch() {
        AppMainUI activity = Robolectric.buildActivity(AppMainUI.class).setup().get();
        // Runs tasks posted during startup before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A command as the game sends it: what = id, data = msg1..msg4. */
    static void send(int id, String... msgs) {
        Bundle data = new Bundle();
        for (int i = 0; i < msgs.length; i++) {
            // Keys are numbered from 1, so send(8, "head", "1") sets msg1=head and msg2=1.
            data.putString("msg" + (i + 1), msgs[i]);
        }
        // Goes through CommonActivity.theMsgHandler, the same handler path the game's commands
        // take.
        Message message = Message.obtain(CommonActivity.theMsgHandler, id);
        message.setData(data);
        message.sendToTarget();
        // Draining the looper means the command has been handled when send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String text(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        // Sorting the keys makes the text independent of Bundle order; a bundle with message=5 and
        // level=5 reads level=5;message=5;.
        for (String key : new TreeSet<>(bundle.keySet())) {
            text.append(key).append('=').append(bundle.get(key)).append(';');
        }
        return text.toString();
    }
}
