/*
 * Tests the head image commands and the storage and settings permissions in AppMainUI. Command 8
 * shows a rationale when asked to, requests permissions, and opens the album or camera once
 * granted. Its result is saved to a file whose path is logged under submitUserHead. Command
 * 20180930 checks the storage permission, handling denial through an alert and a return from the
 * settings screen. The write-settings check is covered last.
 */
package com.pridetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pub.devrel.easypermissions.AppSettingsDialog;

public class HeadImageTest extends AppTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The user grants what was asked for last; returns the picker's intent that follows. */
    static ShadowActivity.IntentForResult grant(AppMainUI activity) {
        // Grants the permissions and then reports them. A new int array is all zeros, and zero
        // equals PackageManager.PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling lets the waiting task run and start the picker before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Counts the submitted paths and checks that the last file is non-empty.
     */
    static void assertSubmitted(int count) {
        List<String> heads = logs("submitUserHead");
        assertEquals(count, heads.size());
        assertTrue(new File(heads.get(count - 1)).length() > 0);
    }

    @Test
    public void headImageFromAlbum() throws Exception {
        AppMainUI activity = launch();
        // With a rationale required, the request waits for the dialog's positive button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A second argument of 2 selects the album; the camera test uses 1.
        send(8, "head", "2", "3", "p1");
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.pridetra.game.common.R.string.rationale_storage), shadowOf(rationale).getMessage());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ShadowActivity.IntentForResult pick = grant(activity);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG is registered for the content URI, so the album's openInputStream returns
        // real image bytes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertSubmitted(1);

        // An undefined value in the first or second argument makes command 8 do nothing, so no new
        // permission request appears.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        send(8, "undefined", "2");
        send(8, "head", "undefined");
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // A cancelled result submits nothing more.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertSubmitted(1);
    }

    @Test
    public void headImageFromCamera() {
        AppMainUI activity = launch();
        send(8, "head", "1");
        // The camera needs the camera permission and storage, asked for in that order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ShadowActivity.IntentForResult camera = grant(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The bitmap goes in the data extra, where PicturePicker reads camera results.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        assertSubmitted(1);

        // The given URL must be logged unchanged under uploadUserHeadImage.
        send(20200610, "https://example.com/head.png");
        assertEquals(List.of("https://example.com/head.png"), logs("uploadUserHeadImage"));
    }

    @Test
    public void storagePermission() {
        AppMainUI activity = launch();
        send(20180930);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppMainUI.WRITE_PERMISSION_CODE, asked.requestCode);
        assertArrayEquals(AppMainUI.PERMS_WRITE, asked.requestedPermissions);

        // A denial shows the DenyPermissionAlert text, and its positive button asks again.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString("DenyPermissionAlert"), shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);

        // Returning from the settings screen asks again, even when the result is cancelled.
        activity.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        assertNotSame(again, shadowOf(activity).getLastRequestedPermission());

        // Once storage is granted, the command asks for nothing.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        again = shadowOf(activity).getLastRequestedPermission();
        send(20180930);
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void canWriteSettingOnceAllowed() {
        AppMainUI activity = launch();
        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // The WRITE_SETTINGS app-op mode decides the answer: errored gives false, allowed gives
        // true.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(activity.canWriteSetting(false));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(activity.canWriteSetting(false));
    }
}
