package com.pridetra.ext;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridetra.AppMainUI;

/**
 * Carries the game's numbered commands to the main thread: each Message (what = command id,
 * data = msg1..msg4) goes to AppMainUI.handleMessage.
 */
public class InvokeHandler extends Handler {
    public InvokeHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        AppMainUI.getInstance().handleMessage(msg.what, msg.getData());
    }
}
