/*
 * Robolectric tests that start AppMainUI and check three things: the splash holds drawing until it
 * is hidden, the device-info JSON the activity publishes in NativeHelper.strSysInfo, and that
 * command 8003 opens the store listing. Each test builds its activity through launch() and sends
 * commands through send(), both inherited from AppTest.
 */
package com.pridetra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.pridetra.ext.MyHelpshiftImpl;
import com.pridetra.ext.NativeHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    @Test
    public void launchKeepsSplashUntilHidden() {
        Context app = RuntimeEnvironment.getApplication();
        // Starting from the package's launch intent runs the activity the manifest marks as
        // launcher, as the home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppMainUI activity = Robolectric.buildActivity(AppMainUI.class, launcher).setup().get();
        assertSame(activity, AppMainUI.getInstance());
        assertSame(activity, CommonActivity.getInstance());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);

        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // dispatchOnPreDraw returns true when a listener cancels the pending draw, so true here
        // means the splash is still blocking the first frame.
        assertTrue("the splash holds the first frame", observer.dispatchOnPreDraw());
        assertFalse(activity.getJSOK());
        // After hideSplash the JS-ready flag is set and the pre-draw hold is released, so the next
        // dispatch returns false.
        activity.hideSplash();
        assertTrue(activity.getJSOK());
        assertFalse(observer.dispatchOnPreDraw());

        Intent newer = new Intent("newer");
        // onNewIntent has to replace getIntent(); otherwise later reads would still see the
        // launcher intent.
        activity.onNewIntent(newer);
        assertSame(newer, activity.getIntent());
    }

    @Test
    public void deviceInfoForTheGame() throws Exception {
        AppMainUI activity = launch();
        // strSysInfo is filled during launch, so it must be parsed after launch() returns.
        JSONObject info = new JSONObject(NativeHelper.strSysInfo);
        for (String key : new String[]{"FINGERPRINT", "MODEL", "PRODUCT", "VersionName", "DeviceName",
                "DeviceVersion", "Country", "Language", "ImageCache"}) {
            assertFalse(key, info.getString(key).isEmpty());
        }
        assertEquals(activity.getPackageName(), info.getString("PackageName"));
        assertEquals(1, info.getInt("VersionCode"));
        // Both SDK fields are expected to equal the emulated API level 35.
        assertEquals(35, info.getInt("SDK"));
        assertEquals(35, info.getInt("SDK_INT"));
        assertEquals("GooglePlay", info.getString("ChannelName"));
        // The WRITE_EXTERNAL, firebase and referrer keys are expected to be missing on a first
        // launch with no granted permission and no stored referrer.
        assertFalse(info.has("WRITE_EXTERNAL"));
        assertFalse(info.has("firebase"));
        assertFalse(info.has("referrer"));
        assertNotEquals("", NativeHelper.assetsPath);
        assertEquals(NativeHelper.getVersionName(), MyHelpshiftImpl.properties.get("Version"));
        assertEquals(NativeHelper.getCountry(), MyHelpshiftImpl.properties.get("Country"));
        assertEquals(NativeHelper.getLanguage(), MyHelpshiftImpl.properties.get("Language"));

        assertEquals(activity.getString(com.babil.match.conquer.strategy.puzzle.rpg.R.string.DenyPermissionAlert),
                activity.getString("DenyPermissionAlert"));
        // An unknown resource name gives an empty string rather than throwing.
        assertEquals("", activity.getString("NoSuchString"));

        // The info is built only at launch, so the permission and the stored referrer must be in
        // place before the second launch().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("psreferrer", "utm_source=x").commit();
        launch();
        info = new JSONObject(NativeHelper.strSysInfo);
        assertEquals("OK", info.getString("WRITE_EXTERNAL"));
        assertEquals("utm_source=x", info.getString("referrer"));
    }

    @Test
    public void commandsReachTheActivity() {
        AppMainUI activity = launch();
        send(8003);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.babil.match.conquer.strategy.puzzle.rpg", market.getDataString());

        // with no app for market: the web page
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.babil.match.conquer.strategy.puzzle.rpg"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        send(8003);
        // Only the data URI is compared, because the fallback intent may carry other fields.
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
