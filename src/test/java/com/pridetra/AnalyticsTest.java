/*
 * Tests AppMainUI's analytics wiring, with Mockito mocks in place of the Firebase and AppsFlyer
 * clients. One test mocks the static getInstance calls to watch what launch sets up. The others
 * put the mocks into the activity's fields after launch and drive it with game commands through
 * AppTest.send. Each test then verifies the exact events and user properties recorded.
 */
package com.pridetra;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridetra.ext.MyHelpshiftImpl;

import java.util.Map;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AnalyticsTest extends AppTest {
    final FirebaseAnalytics firebase = mock(FirebaseAnalytics.class);
    final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);

    /**
     * The mocks are set after launch, so calls made during startup go to the real clients and are
     * not recorded.
     */
    AppMainUI launchWithMocks() {
        AppMainUI activity = launch();
        activity.mFirebaseAnalytics = firebase;
        activity.appsFlyerLib = appsFlyer;
        return activity;
    }

    @Test
    public void launchSetsUpFirebaseAndAppsFlyer() {
        // The static mocks make launch's getInstance calls return the mocks; they are removed when
        // the try block ends.
        try (MockedStatic<FirebaseAnalytics> f = mockStatic(FirebaseAnalytics.class);
             MockedStatic<AppsFlyerLib> a = mockStatic(AppsFlyerLib.class)) {
            f.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(firebase);
            a.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
            when(appsFlyer.getAppsFlyerUID(any())).thenReturn("af-uid");
            // With no stored user id, launch has to fall back to the AppsFlyer UID as the customer
            // id.
            AppsFlyerProperties.getInstance().remove(AppsFlyerProperties.APP_USER_ID);
            AppMainUI activity = launch();
            // text sorts keys, so the bundle must read exactly VersionCode=1;VersionName=1.0;.
            verify(firebase).logEvent(eq("app_open"), argThat(b -> text(b).equals("VersionCode=1;VersionName=1.0;")));
            verify(appsFlyer).waitForCustomerUserId(true);
            verify(appsFlyer).init(eq("YOUR_APPSFLYER_DEV_KEY"), notNull(), same(activity));
            verify(appsFlyer).start(activity);
            verify(appsFlyer).setCustomerIdAndLogSession("af-uid", activity);
            // a stored customer id is kept
            AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, "u1");
            launch();
            // Verifies a single call across both launches, so the stored id stopped the second
            // launch from setting one.
            verify(appsFlyer).setCustomerIdAndLogSession(any(), any());

            // An activity that is not the task root skips analytics setup, which leaves both
            // fields null.
            ActivityController<AppMainUI> notRoot = Robolectric.buildActivity(AppMainUI.class);
            shadowOf(notRoot.get()).setIsTaskRoot(false);
            notRoot.setup();
            assertNull(notRoot.get().mFirebaseAnalytics);
            assertNull(notRoot.get().appsFlyerLib);
            // Two app_open events, one from each root launch; the non-root activity logged none.
            verify(firebase, times(2)).logEvent(eq("app_open"), any());
            verifyNoMoreInteractions(firebase);
        }
    }

    @Test
    public void loginRecordsIdsOnlyWhenBothAreGiven() {
        AppMainUI activity = launchWithMocks();
        // An empty user id records nothing: no session id, no calls to either client.
        activity.initSDK("", "s1");
        assertNull(activity.theSessionId);
        verifyNoInteractions(firebase, appsFlyer);

        activity.initSDK("u1", "s1");
        assertEquals("u1", activity.theSessionId);
        assertEquals("s1", activity.theServerId);
        verify(appsFlyer).setCustomerUserId("u1");
        verify(firebase).setUserProperty("UserId", "u1");
        verify(firebase).setUserProperty("ServerId", "s1");
        verify(firebase).setUserProperty("AdvertisingId", "");
        verify(firebase).logEvent(eq("login"), argThat(b -> text(b).equals("serverid=s1;userid=u1;")));
        // The Helpshift properties receive the same session and server ids.
        assertEquals("u1", MyHelpshiftImpl.properties.get("SessionId"));
        assertEquals("s1", MyHelpshiftImpl.properties.get("ServerId"));
    }

    @Test
    public void firebaseEvents() {
        launchWithMocks();
        // For the levelup event the value is sent as both level and message; for other names, as
        // the tutorial case shows, only message.
        send(100, "levelup", "5");
        verify(firebase).logEvent(eq("levelup"), argThat(b -> text(b).equals("level=5;message=5;")));
        send(100, "tutorial", "done");
        verify(firebase).logEvent(eq("tutorial"), argThat(b -> text(b).equals("message=done;")));
        // A JSON command uses eventName as the event's name and its other keys as parameters.
        send(20191129, "{\"eventName\":\"shop\",\"item\":7,\"vip\":true}");
        verify(firebase).logEvent(eq("shop"), argThat(b -> text(b).equals("item=7;vip=true;")));
        // Broken JSON and JSON without eventName both log nothing, as the final
        // verifyNoMoreInteractions confirms.
        send(20191129, "{\"eventName\":");
        send(20191129, "{\"item\":7}");
        verifyNoMoreInteractions(firebase);
    }

    @Test
    public void appsFlyerEvents() {
        AppMainUI activity = launchWithMocks();
        // Both flags start opposite to what the commands set, so the asserts prove that 8000 and
        // 8001 changed them.
        activity.isKacahavaEnable = true;
        activity.isAppsFlyerEnable = false;
        send(8000);
        send(8001);
        assertFalse(activity.isKacahavaEnable);
        assertTrue(activity.isAppsFlyerEnable);

        // Arguments are event name, level and session id; AppsFlyer gets them as a map and
        // Firebase as a bundle.
        send(8002, "tutorial_done", "3", "u1");
        verify(appsFlyer).logEvent(same(activity), eq("tutorial_done"),
                eq(Map.<String, Object>of("sessionid", "u1", "level", "3")), notNull());
        verify(firebase).logEvent(eq("tutorial_done"), argThat(b -> text(b).equals("level=3;sessionid=u1;")));

        // This event name reaches AppsFlyer only; Firebase gets no new event.
        send(8002, "first_ingame_purchase", "3", "u1");
        verify(appsFlyer).logEvent(same(activity), eq("first_ingame_purchase"), anyMap(), notNull());
        verifyNoMoreInteractions(firebase);
    }
}
