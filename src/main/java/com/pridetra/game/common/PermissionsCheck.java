/*
 * Runs a caller's task only when all of its permissions are held. doTask runs the task at once if
 * they are already granted. Otherwise it stores a re-checking runnable under the request code and
 * asks through EasyPermissions. The callbacks below act when a permission result is passed to
 * EasyPermissions with this object.
 */
package com.pridetra.game.common;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runs a task once its permissions are granted, asking for them first when needed. A permanent
 * refusal opens the app's settings screen (request code AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).
 */
public class PermissionsCheck implements EasyPermissions.PermissionCallbacks {

    public interface Task {
        void doWork();
    }

    private final Activity activity;
    /**
     * Holds one waiting task per request code; a second doTask with the same code replaces the
     * first.
     */
    private final Map<Integer, Runnable> pending = new HashMap<>();

    public PermissionsCheck(Activity activity) {
        this.activity = activity;
    }

    public void doTask(int requestCode, Task task, String rationale, String[] perms) {
        if (EasyPermissions.hasPermissions(activity, perms)) {
            task.doWork();
            return;
        }
        pending.put(requestCode, () -> {
            // Checked again because EasyPermissions reports a grant when only some of the
            // permissions were granted; the task needs them all.
            if (EasyPermissions.hasPermissions(activity, perms)) {
                task.doWork();
            }
        });
        EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Removing the entry makes each waiting task run at most once.
        Runnable task = pending.remove(requestCode);
        if (task != null) {
            task.run();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial leaves the waiting entry in place; only a permanent refusal opens the settings
        // dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
