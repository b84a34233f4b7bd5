/*
 * Gets a picture for the player's head image, from the camera or from the album. Both show methods
 * start an activity under their own request code. onActivityResult turns the returned image into a
 * Bitmap, writes it as a JPEG into the image cache directory and hands the file path to the Task.
 * Cancelled or unrelated results, and any error on the way, end without calling the Task; errors
 * are logged.
 */
package com.pridetra.game.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.pridetra.ext.NativeHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a head image from the camera or the album, saves it under NativeHelper.getImageCachePath()
 * and hands the file's path to the Task.
 */
public class PicturePicker {
    /**
     * The two request codes let onActivityResult tell camera results from album results and ignore
     * all others.
     */
    public static final int REQUEST_CAMERA = 201804203;
    public static final int REQUEST_ALBUM = 201804204;

    public interface Task {
        void doPhotoSave(String imagePath);
    }

    private final Activity activity;
    private final Task task;

    public PicturePicker(Activity activity, Task task) {
        this.activity = activity;
        this.task = task;
    }

    /**
     * Uses the Activity passed in, not the stored one, so the result returns to that activity.
     */
    public void showPicturePickerByCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void showPicturePickerByAlbum() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Skips results from other requests, cancelled pickers and results that carry no data.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail
                // Bitmap in the data extra.
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    // decodeStream returns null for data it can't decode; compress then throws,
                    // the catch logs it and the Task is not called.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            // Each file is named after the current time in milliseconds, inside the cache
            // directory that getImageCachePath creates.
            File file = new File(NativeHelper.getImageCachePath(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Always written as JPEG at quality 90, whatever format the album held.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Runs only after the output stream is closed, so the file is complete when the Task
            // reads it.
            task.doPhotoSave(file.getAbsolutePath());
        } catch (Exception e) {
            NativeHelper.log(e);
        }
    }
}
