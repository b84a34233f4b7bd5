/*
 * Static helpers that answer the game's questions about the device and the installed app. Methods
 * that use CommonActivity.getContext need a running activity. Package lookups that fail are logged
 * and answered with 0 or an empty string, so callers never see the exception. checkSys must run
 * before the sys fields hold build values. Both log overloads write to Logcat under one tag, which
 * the tests filter on.
 */
package com.pridetra.ext;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.pridetra.CommonActivity;

import java.io.File;
import java.util.Locale;

/**
 * Device and app facts for the game, read through the running CommonActivity's context.
 */
public class NativeHelper {
    /**
     * Tests read messages under this tag, for example the no owned purchase line from billing.
     */
    private static final String TAG = "NativeHelper";
    // cocos2d-x keeps the game's UserDefault values in this preferences file.
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static String strSysInfo = "";
    public static String assetsPath = "";
    /**
     * Written only by checkSys; the three sys fields keep their initial value until it runs.
     */
    public static String sysFINGERPRINT = "";
    public static String sysMODEL = "";
    public static String sysPRODUCT = "";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        // The message is the exception's class name and message, which lets tests look for
        // NumberFormatException, and the third argument adds the stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static String getValue(String key) {
        // A key that was never stored yields the empty-string default.
        return CommonActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getResId(String pkgName, String type, String name) {
        // Android's getIdentifier returns 0 when no resource matches.
        return CommonActivity.getContext().getResources().getIdentifier(name, type, pkgName);
    }

    public static void checkSys() {
        sysFINGERPRINT = Build.FINGERPRINT;
        sysMODEL = Build.MODEL;
        sysPRODUCT = Build.PRODUCT;
    }

    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        Context context = CommonActivity.getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode() {
        try {
            // Gives 0 when the package lookup fails.
            return getPackageInfo().versionCode;
        } catch (Exception e) {
            log(e);
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (Exception e) {
            log(e);
            return "";
        }
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCountry() {
        // Locale.getCountry gives an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getMetaData(String name) {
        try {
            Context context = CommonActivity.getContext();
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none; a missing name falls back to the
            // default.
            return metaData == null ? "" : metaData.getString(name, "");
        } catch (Exception e) {
            log(e);
            return "";
        }
    }

    public static String getFirebaseToken() {
        return MyFirebaseIdService.token;
    }

    public static String getImageCachePath() {
        File dir = new File(CommonActivity.getContext().getCacheDir(), "image");
        // The result of mkdirs is ignored, since an existing directory is fine; the path is
        // returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
