/*
 * Tests the billing path from game commands and store results to AppsFlyer. Under Robolectric the
 * billing service is not reachable, so purchases are built from JSON and handed straight to
 * onPurchasesUpdated or sendPurchaseEvent. A mocked AppsFlyer client records the purchase
 * validations. The price cases pin down how a product id is turned into a price.
 */
package com.pridetra;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.inapp.BillingClientPurchase;
import com.appsflyer.AppsFlyerLib;
import com.pridetra.ext.NativeHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BillingTest extends AppTest {
    final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);

    static Purchase purchase(String skus) throws Exception {
        // skus is a raw JSON list body such as "a.99.b","a.4.b"; the state is one that
        // onPurchasesUpdated treats as purchased, as the next test shows.
        return new Purchase("{\"productIds\":[" + skus + "],\"purchaseToken\":\"token\",\"purchaseState\":0}", "signature");
    }

    @Test
    public void unavailableBillingLeavesPurchasesUnpaid() {
        ActivityController<AppMainUI> controller = Robolectric.buildActivity(AppMainUI.class).setup();
        AppMainUI activity = controller.get();
        activity.appsFlyerLib = appsFlyer;
        // Runs the activity through pause and resume before any command is sent.
        controller.pause().resume();
        send(16);
        // With no billing connection, the purchase command starts no activity and the consume
        // command finds nothing owned.
        send(17, "gems.19.pack", "track1");
        send(18, "gems.19.pack");
        shadowOf(Looper.getMainLooper()).idle();
        // The billing instance still exists after these commands, so none of them disposed it.
        assertNotNull(BillingClientPurchase.instance);
        assertTrue(logs("NativeHelper").contains("no owned purchase of gems.19.pack"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        verifyNoInteractions(appsFlyer);
    }

    @Test
    public void finishedPurchaseReachesAppsFlyer() throws Exception {
        AppMainUI activity = launch();
        activity.appsFlyerLib = appsFlyer;
        // The session id must be sent to AppsFlyer as customer id before the purchase is
        // validated.
        activity.theSessionId = "u1";
        Purchase purchase = purchase("\"gems.19.pack\"");
        BillingClientPurchase.instance.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), List.of(purchase));
        verify(appsFlyer).setCustomerUserId("u1");
        // Expects the price 19.99 in USD, read from the 19 in gems.19.pack, with the signature and
        // the original JSON passed through.
        verify(appsFlyer).validateAndLogInAppPurchase(same(activity), eq("YOUR_GOOGLE_PLAY_LICENSE_KEY"),
                eq("signature"), eq(purchase.getOriginalJson()), eq("19.99"), eq("USD"), anyMap());
    }

    @Test
    public void priceComesFromTheSku() throws Exception {
        AppMainUI activity = launch();
        activity.appsFlyerLib = appsFlyer;
        // The number between dots picks the price, so a.19.b gives 19.99. An id without such a
        // number, or one starting with a dot, gives 0.99, and with two ids the second one decides.
        String[][] cases = {
                {"\"a.0.b\"", "0.99"}, {"\"a.4.b\"", "4.99"}, {"\"a.9.b\"", "9.99"}, {"\"a.19.b\"", "19.99"},
                {"\"a.24.b\"", "24.99"}, {"\"a.49.b\"", "49.99"}, {"\"a.99.b\"", "99.99"}, {"\"gems\"", "0.99"},
                {"\".4.gems\"", "0.99"}, {"\"a.99.b\",\"a.4.b\"", "4.99"}};
        for (String[] c : cases) {
            // Clearing between cases lets each verify see only the current purchase.
            clearInvocations(appsFlyer);
            activity.sendPurchaseEvent(purchase(c[0]));
            verify(appsFlyer).validateAndLogInAppPurchase(any(), any(), any(), any(), eq(c[1]), eq("USD"), anyMap());
        }
    }
}
